/*
 * Binds the error log layout to typed fields: a back icon, an action button row, the log list, and
 * several text views including a title. The inflate overloads create the tree and hand its root to
 * bind. bind checks for each required view in turn and builds the instance only after all of them
 * are found. An absent view aborts with a NullPointerException that names it, so callers never
 * receive a partly filled binding. There is no rootLayout field here; the root is reached only
 * through getRoot.
 */
package com.garrorix.cardrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrorix.cardrecorder.R;

public final class ActivityErrorLogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  /**
   * Found by the layout id ll_action_buttons, which differs from this field's name; if it is
   * missing, the error names ll_action_buttons.
   */
  @NonNull
  public final LinearLayout llActionButtons;

  @NonNull
  public final RecyclerView rvErrorLogs;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvShare;

  @NonNull
  public final TextView tvShareError;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so that instances come only from bind, which guarantees each argument is non-null.
   */
  private ActivityErrorLogBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull LinearLayout llActionButtons, @NonNull RecyclerView rvErrorLogs,
      @NonNull TextView tvDelete, @NonNull TextView tvEmpty, @NonNull TextView tvHint,
      @NonNull TextView tvShare, @NonNull TextView tvShareError, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.llActionButtons = llActionButtons;
    this.rvErrorLogs = rvErrorLogs;
    this.tvDelete = tvDelete;
    this.tvEmpty = tvEmpty;
    this.tvHint = tvHint;
    this.tvShare = tvShare;
    this.tvShareError = tvShareError;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityErrorLogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the caller must place getRoot into the hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityErrorLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so that inflate returns the new root instead of the parent; an
    // attachToParent of true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_error_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityErrorLogBinding bind(@NonNull View rootView) {
    // The id of the lookup in progress; after a break it identifies the view that was not found.
    int id;
    // Lookups run in field order. If, for example, rvErrorLogs is missing, the block exits there,
    // and tvDelete through tvTitle are never searched or reported.
    missingId: {
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ll_action_buttons;
      LinearLayout llActionButtons = ViewBindings.findChildViewById(rootView, id);
      if (llActionButtons == null) {
        break missingId;
      }

      id = R.id.rvErrorLogs;
      RecyclerView rvErrorLogs = ViewBindings.findChildViewById(rootView, id);
      if (rvErrorLogs == null) {
        break missingId;
      }

      id = R.id.tvDelete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tvShare;
      TextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      id = R.id.tvShareError;
      TextView tvShareError = ViewBindings.findChildViewById(rootView, id);
      if (tvShareError == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only at this point. A root of another type throws ClassCastException
      // after all the lookups have already succeeded.
      return new ActivityErrorLogBinding((ConstraintLayout) rootView, ivBack, llActionButtons,
          rvErrorLogs, tvDelete, tvEmpty, tvHint, tvShare, tvShareError, tvTitle);
    }
    // Turns the numeric id into its package:id/name form so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
