/*
 * Gives typed access to one item_question view. inflate builds it and passes the root to bind,
 * which finds llQuestionContent and tvQuestionTitle and fails with the first missing id. Calling
 * the three-argument inflate with a parent and attachToParent false gives the item LayoutParams
 * from that container without adding it yet.
 */
package com.garrorix.cardrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrorix.cardrecorder.R;

/**
 * Binds item_question: one FAQ entry, its title and the column its answer lines are added to.
 */
public final class ItemQuestionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llQuestionContent;

  @NonNull
  public final TextView tvQuestionTitle;

  private ItemQuestionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llQuestionContent, @NonNull TextView tvQuestionTitle) {
    this.rootView = rootView;
    this.llQuestionContent = llQuestionContent;
    this.tvQuestionTitle = tvQuestionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the item root's layout_ attributes get no LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds to parent only when asked. Passing true with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.item_question, parent, false);
    // addView appends at the end of parent, so repeated calls stack the items in call order.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuestionBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.llQuestionContent;
      // Searches only the views below rootView, so only descendants can match.
      LinearLayout llQuestionContent = ViewBindings.findChildViewById(rootView, id);
      if (llQuestionContent == null) {
        break missingId;
      }

      id = R.id.tvQuestionTitle;
      TextView tvQuestionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestionTitle == null) {
        break missingId;
      }

      // Reached only once both views are found. The cast throws unless the root is a LinearLayout.
      return new ItemQuestionBinding((LinearLayout) rootView, llQuestionContent, tvQuestionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
