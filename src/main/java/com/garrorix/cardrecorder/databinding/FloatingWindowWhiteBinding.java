/*
 * Gives typed access to the views of the floating_window_white layout. inflate builds the tree
 * from that layout, optionally adds it to a parent, and hands the root to bind. bind finds each
 * required view by id and stores it in a final field. The root is a ConstraintLayout that also
 * serves as floatingRoot, and the view found under remindInclude is wrapped in its own
 * FloatingWindowRemindBinding. Binding either fills every field or throws a NullPointerException
 * naming the first id it could not find, so callers never get a partly bound object.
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

/**
 * Holds one reference per required view, so callers reach them without repeated findViewById
 * calls. Instances come only from bind, because the constructor is private.
 */
public final class FloatingWindowWhiteBinding implements ViewBinding {
  /**
   * Root of the tree, returned by getRoot; bind sets it from the same object as floatingRoot.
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

  /**
   * Only the reference is kept here; any adapter or layout manager for this RecyclerView has to be
   * set by callers.
   */
  @NonNull
  public final RecyclerView contentContainer;

  @NonNull
  public final TextView errorToastOverlay;

  /**
   * Taken from rootView by a cast in bind rather than by an id search, because the child search
   * there does not match the root view itself.
   */
  @NonNull
  public final ConstraintLayout floatingRoot;

  @NonNull
  public final LinearLayout playersContainer;

  /**
   * Binding for the included remind layout, built from the view found under id remindInclude, so
   * that layout's views are reached through this object rather than directly.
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
   * The Label and Played views of each row are TightTextView fields while the Num views are plain
   * TextView. Changing a view's class in the layout needs the matching field type here, or the
   * typed assignment in bind fails with a ClassCastException.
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
  public final View viewVerticalDivider;

  /**
   * Private, so only bind can call it, after every argument has been found; the arguments follow
   * the field order.
   */
  private FloatingWindowWhiteBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnCancelClose, @NonNull ImageView btnClose,
      @NonNull TextView btnCollectError, @NonNull TextView btnConfirmClose,
      @NonNull ImageView btnRefresh, @NonNull ImageView btnToggle,
      @NonNull LinearLayout closeConfirmOverlay, @NonNull RecyclerView contentContainer,
      @NonNull TextView errorToastOverlay, @NonNull ConstraintLayout floatingRoot,
      @NonNull LinearLayout playersContainer, @NonNull FloatingWindowRemindBinding remindInclude,
      @NonNull LinearLayout rowBottom, @NonNull LinearLayout rowMe, @NonNull LinearLayout rowOpp,
      @NonNull View rowOppLine, @NonNull LinearLayout rowTop, @NonNull View rowTopLine,
      @NonNull TightTextView tvBottomLabel, @NonNull TextView tvBottomNum,
      @NonNull TightTextView tvBottomPlayed, @NonNull TightTextView tvMeLabel,
      @NonNull TextView tvMeNum, @NonNull TightTextView tvMePlayed,
      @NonNull TightTextView tvOppLabel, @NonNull TextView tvOppNum,
      @NonNull TightTextView tvOppPlayed, @NonNull TightTextView tvTopLabel,
      @NonNull TextView tvTopNum, @NonNull TightTextView tvTopPlayed,
      @NonNull FrameLayout viewBack, @NonNull View viewVerticalDivider) {
    this.rootView = rootView;
    this.btnCancelClose = btnCancelClose;
    this.btnClose = btnClose;
    this.btnCollectError = btnCollectError;
    this.btnConfirmClose = btnConfirmClose;
    this.btnRefresh = btnRefresh;
    this.btnToggle = btnToggle;
    this.closeConfirmOverlay = closeConfirmOverlay;
    this.contentContainer = contentContainer;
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
    this.viewVerticalDivider = viewVerticalDivider;
  }

  /**
   * Returns the ConstraintLayout given to bind, which is the view callers must attach themselves
   * when inflate was called without attaching.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater cannot turn the root's layout_ attributes into LayoutParams, and
   * nothing is attached.
   */
  @NonNull
  public static FloatingWindowWhiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingWindowWhiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater and attaches by hand afterwards, because with true the inflater
    // would return the parent instead of the inflated root that bind needs; a given parent still
    // supplies the root's LayoutParams.
    View root = inflater.inflate(R.layout.floating_window_white, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any tree that has these ids below rootView, not only one built by inflate, but
   * rootView must be a ConstraintLayout or the casts below fail.
   */
  @NonNull
  public static FloatingWindowWhiteBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    // A failed lookup breaks out of this labelled block with id still holding the id it searched
    // for; reaching the return inside means every lookup succeeded.
    missingId: {
      id = R.id.btnCancelClose;
      // findChildViewById searches the children of rootView and their descendants, and returns
      // null when nothing matches or rootView is not a ViewGroup.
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

      id = R.id.errorToastOverlay;
      TextView errorToastOverlay = ViewBindings.findChildViewById(rootView, id);
      if (errorToastOverlay == null) {
        break missingId;
      }

      // No search is made here, because the root is this view and the child search would not find
      // it.
      ConstraintLayout floatingRoot = (ConstraintLayout) rootView;

      id = R.id.playersContainer;
      LinearLayout playersContainer = ViewBindings.findChildViewById(rootView, id);
      if (playersContainer == null) {
        break missingId;
      }

      id = R.id.remindInclude;
      View remindInclude = ViewBindings.findChildViewById(rootView, id);
      if (remindInclude == null) {
        break missingId;
      }
      // Runs only after the include view is known to exist; FloatingWindowRemindBinding.bind gets
      // that view as its own root.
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

      id = R.id.viewVerticalDivider;
      View viewVerticalDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewVerticalDivider == null) {
        break missingId;
      }

      // rootView is cast again here, so the rootView field and floatingRoot end up as the same
      // object.
      return new FloatingWindowWhiteBinding((ConstraintLayout) rootView, btnCancelClose, btnClose,
          btnCollectError, btnConfirmClose, btnRefresh, btnToggle, closeConfirmOverlay,
          contentContainer, errorToastOverlay, floatingRoot, playersContainer,
          binding_remindInclude, rowBottom, rowMe, rowOpp, rowOppLine, rowTop, rowTopLine,
          tvBottomLabel, tvBottomNum, tvBottomPlayed, tvMeLabel, tvMeNum, tvMePlayed, tvOppLabel,
          tvOppNum, tvOppPlayed, tvTopLabel, tvTopNum, tvTopPlayed, viewBack, viewVerticalDivider);
    }
    // Turns the id left by the failed lookup into its resource name; for example, a missing
    // tvTopNum yields a name ending in id/tvTopNum, which points to the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers need no null check on the result, and a
    // layout that lacks an id fails as soon as bind runs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
