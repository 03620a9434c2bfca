/*
 * Gives typed access to activity_question_vc. inflate builds the layout and passes its root to
 * bind, which finds the back button and the question container, and fails naming the first id it
 * cannot find. The found views stay in final fields for the binding's lifetime, and getRoot
 * returns the LinearLayout root.
 */
package com.garrorix.cardrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrorix.cardrecorder.R;

/**
 * Binds activity_question_vc: the back button and the column the FAQ items are added to.
 */
public final class ActivityQuestionVcBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout llQuestionsContainer;

  private ActivityQuestionVcBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack, @NonNull LinearLayout llQuestionsContainer) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.llQuestionsContainer = llQuestionsContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQuestionVcBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes produce no LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQuestionVcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds to parent only when asked. Passing true with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.activity_question_vc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQuestionVcBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.ivBack;
      // The lookup searches the views under rootView, so the root itself can never satisfy it.
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.llQuestionsContainer;
      LinearLayout llQuestionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (llQuestionsContainer == null) {
        break missingId;
      }

      // Only reached once both lookups succeed. The root must be a LinearLayout, or the cast
      // throws ClassCastException.
      return new ActivityQuestionVcBinding((LinearLayout) rootView, ivBack, llQuestionsContainer);
    }
    // getResourceName gives the full package:type/entry form, and that form becomes part of the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
