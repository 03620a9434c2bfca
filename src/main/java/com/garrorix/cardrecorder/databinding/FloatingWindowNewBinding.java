/*
 * Binds the views of the floating_window_new layout to typed fields so callers reach them without
 * repeated id lookups. Callers either inflate the layout through one of the two inflate methods,
 * which both end in bind, or call bind directly on an already inflated root. bind looks up each
 * required child by id in a fixed order and, only when all are present, passes them to the private
 * constructor; the first absent one aborts with an exception naming its resource. The included
 * layout is wrapped in its own FloatingWindowRemindBinding, and the root view is exposed both
 * through getRoot and the floatingRoot field.
 */
package com.garrorix.cardrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
import com.garrorix.cardrecorder.view.TightTextView;

public final class FloatingWindowNewBinding implements ViewBinding {
  /**
   * The inflated root; it is the same object as floatingRoot, because bind casts the one rootView
   * for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCancelClose;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnCollectError;

  @NonNull
  public final TextView btnConfirmClose;

  @NonNull
  public final ImageView btnRefresh;

  @NonNull
  public final ImageView btnToggle;

  @NonNull
  public final LinearLayout closeConfirmOverlay;

  @NonNull
  public final RecyclerView contentContainer;

  @NonNull
  public final ConstraintLayout csNew;

  @NonNull
  public final TextView errorToastOverlay;

  /**
   * Refers to the same ConstraintLayout as rootView, not to a separate child.
   */
  @NonNull
  public final ConstraintLayout floatingRoot;

  @NonNull
  public final LinearLayout playersContainer;

  /**
   * Holds a nested binding rather than a raw view, so the included layout's own children are
   * reached through remindInclude's fields.
   */
  @NonNull
  public final FloatingWindowRemindBinding remindInclude;

  @NonNull
  public final LinearLayout rowBottom;

  @NonNull
  public final LinearLayout rowMe;

  @NonNull
  public final LinearLayout rowOpp;

  @NonNull
  public final View rowOppLine;

  @NonNull
  public final LinearLayout rowTop;

  @NonNull
  public final View rowTopLine;

  /**
   * The four row prefixes Top, Bottom, Me and Opp each have a label, a number view and a played
   * view; labels and played views are TightTextView while number views are plain TextView.
   */
  @NonNull
  public final TightTextView tvBottomLabel;

  @NonNull
  public final TextView tvBottomNum;

  @NonNull
  public final TightTextView tvBottomPlayed;

  @NonNull
  public final TightTextView tvMeLabel;

  @NonNull
  public final TextView tvMeNum;

  @NonNull
  public final TightTextView tvMePlayed;

  @NonNull
  public final TightTextView tvOppLabel;

  @NonNull
  public final TextView tvOppNum;

  @NonNull
  public final TightTextView tvOppPlayed;

  @NonNull
  public final TightTextView tvTopLabel;

  @NonNull
  public final TextView tvTopNum;

  @NonNull
  public final TightTextView tvTopPlayed;

  @NonNull
  public final FrameLayout viewBack;

  @NonNull
  public final View viewBackBg;

  @NonNull
  public final View viewVerticalDivider;

  /**
   * Private, so bind is the only way to build an instance, and bind passes only views it has
   * found; the arguments are stored without further checks.
   */
  private FloatingWindowNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnCancelClose, @NonNull ImageView btnClose,
      @NonNull TextView btnCollectError, @NonNull TextView btnConfirmClose,
      @NonNull ImageView btnRefresh, @NonNull ImageView btnToggle,
      @NonNull LinearLayout closeConfirmOverlay, @NonNull RecyclerView contentContainer,
      @NonNull ConstraintLayout csNew, @NonNull TextView errorToastOverlay,
      @NonNull ConstraintLayout floatingRoot, @NonNull LinearLayout playersContainer,
      @NonNull FloatingWindowRemindBinding remindInclude, @NonNull LinearLayout rowBottom,
      @NonNull LinearLayout rowMe, @NonNull LinearLayout rowOpp, @NonNull View rowOppLine,
      @NonNull LinearLayout rowTop, @NonNull View rowTopLine, @NonNull TightTextView tvBottomLabel,
      @NonNull TextView tvBottomNum, @NonNull TightTextView tvBottomPlayed,
      @NonNull TightTextView tvMeLabel, @NonNull TextView tvMeNum,
      @NonNull TightTextView tvMePlayed, @NonNull TightTextView tvOppLabel,
      @NonNull TextView tvOppNum, @NonNull TightTextView tvOppPlayed,
      @NonNull TightTextView tvTopLabel, @NonNull TextView tvTopNum,
      @NonNull TightTextView tvTopPlayed, @NonNull FrameLayout viewBack, @NonNull View viewBackBg,
      @NonNull View viewVerticalDivider) {
    this.rootView = rootView;
    this.btnCancelClose = btnCancelClose;
    this.btnClose = btnClose;
    this.btnCollectError = btnCollectError;
    this.btnConfirmClose = btnConfirmClose;
    this.btnRefresh = btnRefresh;
    this.btnToggle = btnToggle;
    this.closeConfirmOverlay = closeConfirmOverlay;
    this.contentContainer = contentContainer;
    this.csNew = csNew;
    this.errorToastOverlay = errorToastOverlay;
    this.floatingRoot = floatingRoot;
    this.playersContainer = playersContainer;
    this.remindInclude = remindInclude;
    this.rowBottom = rowBottom;
    this.rowMe = rowMe;
    this.rowOpp = rowOpp;
    this.rowOppLine = rowOppLine;
    this.rowTop = rowTop;
    this.rowTopLine = rowTopLine;
    this.tvBottomLabel = tvBottomLabel;
    this.tvBottomNum = tvBottomNum;
    this.tvBottomPlayed = tvBottomPlayed;
    this.tvMeLabel = tvMeLabel;
    this.tvMeNum = tvMeNum;
    this.tvMePlayed = tvMePlayed;
    this.tvOppLabel = tvOppLabel;
    this.tvOppNum = tvOppNum;
    this.tvOppPlayed = tvOppPlayed;
    this.tvTopLabel = tvTopLabel;
    this.tvTopNum = tvTopNum;
    this.tvTopPlayed = tvTopPlayed;
    this.viewBack = viewBack;
    this.viewBackBg = viewBackBg;
    this.viewVerticalDivider = viewVerticalDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the layout's top view, which is what a caller adds to a window or parent when
    // inflate was called without attaching.
    return rootView;
  }

  @NonNull
  public static FloatingWindowNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no layout params from a
    // parent and the caller must add getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingWindowNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here even when attaching: a non-null parent still lets LayoutInflater
    // give the root layout params that match that parent, and the explicit addView below does the
    // attaching.
    View root = inflater.inflate(R.layout.floating_window_new, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so the root is already inside the parent when its children are
    // looked up.
    return bind(root);
  }

  @NonNull
  public static FloatingWindowNewBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported below.
    int id;
    // id is assigned before each lookup, so when a break leaves the block it still holds the id
    // that was not found, and the code after the block uses it for the error message.
    missingId: {
      id = R.id.btnCancelClose;
      // findChildViewById searches the descendants of rootView; the result is cast to the declared
      // type on assignment, so a view with this id but a different class fails with
      // ClassCastException rather than a missing-id error.
      TextView btnCancelClose = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelClose == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnCollectError;
      TextView btnCollectError = ViewBindings.findChildViewById(rootView, id);
      if (btnCollectError == null) {
        break missingId;
      }

      id = R.id.btnConfirmClose;
      TextView btnConfirmClose = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmClose == null) {
        break missingId;
      }

      id = R.id.btnRefresh;
      ImageView btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.btnToggle;
      ImageView btnToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnToggle == null) {
        break missingId;
      }

      id = R.id.closeConfirmOverlay;
      LinearLayout closeConfirmOverlay = ViewBindings.findChildViewById(rootView, id);
      if (closeConfirmOverlay == null) {
        break missingId;
      }

      id = R.id.contentContainer;
      RecyclerView contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      // The layout id is cs_new, while the field drops the underscore as csNew.
      id = R.id.cs_new;
      ConstraintLayout csNew = ViewBindings.findChildViewById(rootView, id);
      if (csNew == null) {
        break missingId;
      }

      id = R.id.errorToastOverlay;
      TextView errorToastOverlay = ViewBindings.findChildViewById(rootView, id);
      if (errorToastOverlay == null) {
        break missingId;
      }

      // The root is not looked up but cast directly, so a root that is not a ConstraintLayout
      // throws ClassCastException here, and only after the ten lookups above have succeeded.
      ConstraintLayout floatingRoot = (ConstraintLayout) rootView;

      id = R.id.playersContainer;
      LinearLayout playersContainer = ViewBindings.findChildViewById(rootView, id);
      if (playersContainer == null) {
        break missingId;
      }

      id = R.id.remindInclude;
      // Looked up as a plain View because it stands for the included layout; its own children are
      // bound on the next line.
      View remindInclude = ViewBindings.findChildViewById(rootView, id);
      if (remindInclude == null) {
        break missingId;
      }
      // Wraps the included view in its own binding; this call runs before the lookups below, so
      // anything it throws surfaces ahead of a later missing view here.
      FloatingWindowRemindBinding binding_remindInclude = FloatingWindowRemindBinding.bind(remindInclude);

      id = R.id.rowBottom;
      LinearLayout rowBottom = ViewBindings.findChildViewById(rootView, id);
      if (rowBottom == null) {
        break missingId;
      }

      id = R.id.rowMe;
      LinearLayout rowMe = ViewBindings.findChildViewById(rootView, id);
      if (rowMe == null) {
        break missingId;
      }

      id = R.id.rowOpp;
      LinearLayout rowOpp = ViewBindings.findChildViewById(rootView, id);
      if (rowOpp == null) {
        break missingId;
      }

      id = R.id.rowOppLine;
      View rowOppLine = ViewBindings.findChildViewById(rootView, id);
      if (rowOppLine == null) {
        break missingId;
      }

      id = R.id.rowTop;
      LinearLayout rowTop = ViewBindings.findChildViewById(rootView, id);
      if (rowTop == null) {
        break missingId;
      }

      id = R.id.rowTopLine;
      View rowTopLine = ViewBindings.findChildViewById(rootView, id);
      if (rowTopLine == null) {
        break missingId;
      }

      id = R.id.tvBottomLabel;
      TightTextView tvBottomLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomLabel == null) {
        break missingId;
      }

      id = R.id.tvBottomNum;
      TextView tvBottomNum = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomNum == null) {
        break missingId;
      }

      id = R.id.tvBottomPlayed;
      TightTextView tvBottomPlayed = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomPlayed == null) {
        break missingId;
      }

      id = R.id.tvMeLabel;
      TightTextView tvMeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvMeLabel == null) {
        break missingId;
      }

      id = R.id.tvMeNum;
      TextView tvMeNum = ViewBindings.findChildViewById(rootView, id);
      if (tvMeNum == null) {
        break missingId;
      }

      id = R.id.tvMePlayed;
      TightTextView tvMePlayed = ViewBindings.findChildViewById(rootView, id);
      if (tvMePlayed == null) {
        break missingId;
      }

      id = R.id.tvOppLabel;
      TightTextView tvOppLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvOppLabel == null) {
        break missingId;
      }

      id = R.id.tvOppNum;
      TextView tvOppNum = ViewBindings.findChildViewById(rootView, id);
      if (tvOppNum == null) {
        break missingId;
      }

      id = R.id.tvOppPlayed;
      TightTextView tvOppPlayed = ViewBindings.findChildViewById(rootView, id);
      if (tvOppPlayed == null) {
        break missingId;
      }

      id = R.id.tvTopLabel;
      TightTextView tvTopLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvTopLabel == null) {
        break missingId;
      }

      id = R.id.tvTopNum;
      TextView tvTopNum = ViewBindings.findChildViewById(rootView, id);
      if (tvTopNum == null) {
        break missingId;
      }

      id = R.id.tvTopPlayed;
      TightTextView tvTopPlayed = ViewBindings.findChildViewById(rootView, id);
      if (tvTopPlayed == null) {
        break missingId;
      }

      id = R.id.viewBack;
      FrameLayout viewBack = ViewBindings.findChildViewById(rootView, id);
      if (viewBack == null) {
        break missingId;
      }

      id = R.id.viewBackBg;
      View viewBackBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBackBg == null) {
        break missingId;
      }

      id = R.id.viewVerticalDivider;
      View viewVerticalDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewVerticalDivider == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; rootView is passed twice, once as the root and
      // once as floatingRoot.
      return new FloatingWindowNewBinding((ConstraintLayout) rootView, btnCancelClose, btnClose,
          btnCollectError, btnConfirmClose, btnRefresh, btnToggle, closeConfirmOverlay,
          contentContainer, csNew, errorToastOverlay, floatingRoot, playersContainer,
          binding_remindInclude, rowBottom, rowMe, rowOpp, rowOppLine, rowTop, rowTopLine,
          tvBottomLabel, tvBottomNum, tvBottomPlayed, tvMeLabel, tvMeNum, tvMePlayed, tvOppLabel,
          tvOppNum, tvOppPlayed, tvTopLabel, tvTopNum, tvTopPlayed, viewBack, viewBackBg,
          viewVerticalDivider);
    }
    // Reached only by a break; getResourceName turns the numeric id into its full name, such as
    // com.garrorix.cardrecorder:id/tvMeNum when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported, so a layout lacking several views needs one run per
    // missing view before all of them are found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
