/*
 * Gives typed access to activity_visitor_login. inflate builds the layout and hands its root to
 * bind, which finds layoutLoading and then tvError, and builds the binding only when both are
 * present. The ConstraintLayout root is kept for getRoot, and the two views stay in final fields.
 */
package com.garrorix.cardrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrorix.cardrecorder.R;

/**
 * Binds activity_visitor_login: the loading block and the error line shown while the visitor login runs.
 */
public final class ActivityVisitorLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout layoutLoading;

  @NonNull
  public final TextView tvError;

  private ActivityVisitorLoginBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout layoutLoading, @NonNull TextView tvError) {
    this.rootView = rootView;
    this.layoutLoading = layoutLoading;
    this.tvError = tvError;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVisitorLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the root's layout_ attributes are not turned into LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVisitorLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds to parent only when asked. Passing true with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.activity_visitor_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVisitorLoginBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    // id is reassigned before each lookup, so after a break it holds the id of the missing view.
    // The first gap stops the search, so a layout missing both views reports only layoutLoading.
    missingId: {
      id = R.id.layoutLoading;
      LinearLayout layoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoading == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root and throws ClassCastException otherwise.
      return new ActivityVisitorLoginBinding((ConstraintLayout) rootView, layoutLoading, tvError);
    }
    // The full resource name, not the bare number, goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
