/*
 * Binds the poker order layout to typed fields: several text-view buttons, a content panel, a back
 * icon, a list, a scroll container and a title, plus the root. An inflate overload builds the tree
 * and passes its root to bind. bind locates each view among the root's descendants in a fixed
 * order and passes them all to the private constructor. If any view is absent, binding stops with
 * a NullPointerException naming it, so every field of a returned instance is non-null.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrorix.cardrecorder.R;

public final class ActivityPokerOrderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final TextView btnPresetK105;

  @NonNull
  public final TextView btnPresetThreeFirst;

  @NonNull
  public final TextView btnPresetTwoLast;

  @NonNull
  public final TextView btnRestoreDefault;

  @NonNull
  public final LinearLayout contentPanel;

  @NonNull
  public final ImageView ivBack;

  /**
   * Same object as rootView: bind casts the root into this field rather than looking it up, since
   * findChildViewById never matches the root itself.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RecyclerView rvPokerOrder;

  /**
   * Found by searching the whole subtree under the root, so the lookup still succeeds wherever
   * this view and contentPanel are nested.
   */
  @NonNull
  public final NestedScrollView scrollContent;

  @NonNull
  public final TextView tvTitle;

  private ActivityPokerOrderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnConfirm, @NonNull TextView btnPresetK105,
      @NonNull TextView btnPresetThreeFirst, @NonNull TextView btnPresetTwoLast,
      @NonNull TextView btnRestoreDefault, @NonNull LinearLayout contentPanel,
      @NonNull ImageView ivBack, @NonNull ConstraintLayout rootLayout,
      @NonNull RecyclerView rvPokerOrder, @NonNull NestedScrollView scrollContent,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.btnPresetK105 = btnPresetK105;
    this.btnPresetThreeFirst = btnPresetThreeFirst;
    this.btnPresetTwoLast = btnPresetTwoLast;
    this.btnRestoreDefault = btnRestoreDefault;
    this.contentPanel = contentPanel;
    this.ivBack = ivBack;
    this.rootLayout = rootLayout;
    this.rvPokerOrder = rvPokerOrder;
    this.scrollContent = scrollContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPokerOrderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attaching; the caller must place the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPokerOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so that inflate returns the new root rather than the parent. With
    // attachToParent true, parent must be non-null for addView below.
    View root = inflater.inflate(R.layout.activity_poker_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPokerOrderBinding bind(@NonNull View rootView) {
    // Tracks the id of the lookup in progress so that a failed lookup can be named after the
    // break.
    int id;
    // Lookups follow field order, from btnConfirm to tvTitle. For example, if btnPresetThreeFirst
    // is missing, the block exits there: btnConfirm and btnPresetK105 were found, and nothing
    // after it is checked.
    missingId: {
      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btnPresetK105;
      TextView btnPresetK105 = ViewBindings.findChildViewById(rootView, id);
      if (btnPresetK105 == null) {
        break missingId;
      }

      id = R.id.btnPresetThreeFirst;
      TextView btnPresetThreeFirst = ViewBindings.findChildViewById(rootView, id);
      if (btnPresetThreeFirst == null) {
        break missingId;
      }

      id = R.id.btnPresetTwoLast;
      TextView btnPresetTwoLast = ViewBindings.findChildViewById(rootView, id);
      if (btnPresetTwoLast == null) {
        break missingId;
      }

      id = R.id.btnRestoreDefault;
      TextView btnRestoreDefault = ViewBindings.findChildViewById(rootView, id);
      if (btnRestoreDefault == null) {
        break missingId;
      }

      id = R.id.contentPanel;
      LinearLayout contentPanel = ViewBindings.findChildViewById(rootView, id);
      if (contentPanel == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout throws ClassCastException here, partway through the
      // lookups and not as a missing-view error.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.rvPokerOrder;
      RecyclerView rvPokerOrder = ViewBindings.findChildViewById(rootView, id);
      if (rvPokerOrder == null) {
        break missingId;
      }

      id = R.id.scrollContent;
      NestedScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityPokerOrderBinding((ConstraintLayout) rootView, btnConfirm, btnPresetK105,
          btnPresetThreeFirst, btnPresetTwoLast, btnRestoreDefault, contentPanel, ivBack, rootLayout,
          rvPokerOrder, scrollContent, tvTitle);
    }
    // Resolves the failing id to its package:id/name string, so the message identifies the view by
    // its layout name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
