/*
 * Wraps the floating_window layout by finding each required child view once and keeping them in
 * final public fields, so callers reach views without further lookups. Both inflate overloads end
 * in bind, which checks every id in a fixed order. bind either returns a binding with all fields
 * set or throws NullPointerException naming the first id it could not find. The child with id
 * remindInclude is wrapped in its own FloatingWindowRemindBinding rather than kept as a plain
 * view. Fields never change after construction, and rootView and floatingRoot hold the same view
 * object.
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
 * Generated ViewBinding class for floating_window.xml layout.
 */
public final class FloatingWindowBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind gives it the same object as floatingRoot, so either reference
   * reaches the layout root.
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
  public final TextView errorToastOverlay;

  /**
   * Not looked up by id: bind assigns the root view itself here, so this is the same instance as
   * rootView.
   */
  @NonNull
  public final ConstraintLayout floatingRoot;

  @NonNull
  public final LinearLayout playersContainer;

  /**
   * A nested binding, not a View: bind builds it from the child found under remindInclude, so that
   * layout's own required views are checked while this binding is created.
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
   * TightTextView fields get the generic result of findChildViewById, so a view of another class
   * under one of these ids fails with ClassCastException in bind rather than reaching the
   * missing-view message.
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
   * Private, so only bind creates instances, and only after every lookup returned non-null.
   * Parameters follow the field order and bind's call site, so a new view must be added to the
   * field list, this signature, the assignments and that call together.
   */
  private FloatingWindowBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnCancelClose, @NonNull ImageView btnClose,
      @NonNull TextView btnCollectError, @NonNull TextView btnConfirmClose,
      @NonNull ImageView btnRefresh, @NonNull ImageView btnToggle,
      @NonNull LinearLayout closeConfirmOverlay, @NonNull RecyclerView contentContainer,
      @NonNull TextView errorToastOverlay, @NonNull ConstraintLayout floatingRoot,
      @NonNull LinearLayout playersContainer,
      @NonNull FloatingWindowRemindBinding remindInclude, @NonNull LinearLayout rowBottom,
      @NonNull LinearLayout rowMe, @NonNull LinearLayout rowOpp, @NonNull View rowOppLine,
      @NonNull LinearLayout rowTop, @NonNull View rowTopLine,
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
   * Narrows ViewBinding's View return type to ConstraintLayout, which bind's cast guarantees.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and attachToParent false, so the root is not added to any container. With no
   * parent, LayoutInflater does not build layout params from the root's layout_ attributes, so the
   * caller must supply params when adding the view.
   */
  @NonNull
  public static FloatingWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false, even when a parent is given: the parent only supplies
    // layout params here. Attaching through inflate would return the parent instead of the layout
    // root, which bind needs.
    View root = inflater.inflate(R.layout.floating_window, parent, false);
    // When attachToParent is true, parent is a required argument; a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing the exception is thrown while root is
    // already a child of parent.
    return bind(root);
  }

  /**
   * Views are checked in the order below, and the first null ends the search, so the message names
   * only the earliest missing id. Example: if both rowMe and tvTopNum were absent, the checks for
   * btnCancelClose through rowBottom pass, rowMe fails, and the exception names rowMe; tvTopNum is
   * never examined.
   */
  @NonNull
  public static FloatingWindowBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so the failure message can name the missing view.
    int id;
    // The labeled block lets every failed check share one exit: break skips the return and falls
    // through to the throw, with id still holding the id just tried.
    missingId: {
      id = R.id.btnCancelClose;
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

      // Taken from the root directly, with no lookup. If rootView is not a ConstraintLayout, this
      // cast throws ClassCastException even though all earlier lookups succeeded.
      ConstraintLayout floatingRoot = (ConstraintLayout) rootView;

      id = R.id.playersContainer;
      LinearLayout playersContainer = ViewBindings.findChildViewById(rootView, id);
      if (playersContainer == null) {
        break missingId;
      }

      id = R.id.remindInclude;
      // Kept as a plain View because it is handed to the nested binding's bind instead of being
      // stored.
      View remindInclude = ViewBindings.findChildViewById(rootView, id);
      if (remindInclude == null) {
        break missingId;
      }
      // The nested bind runs its own checks, so a view missing from the included layout makes it
      // throw, and that message names the nested id, not remindInclude.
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

      // Reached only when every lookup above returned non-null; the root is cast again here,
      // giving the same object already held in floatingRoot.
      return new FloatingWindowBinding((ConstraintLayout) rootView, btnCancelClose, btnClose,
          btnCollectError, btnConfirmClose, btnRefresh, btnToggle, closeConfirmOverlay,
          contentContainer, errorToastOverlay, floatingRoot, playersContainer,
          binding_remindInclude, rowBottom, rowMe, rowOpp, rowOppLine, rowTop, rowTopLine,
          tvBottomLabel, tvBottomNum, tvBottomPlayed, tvMeLabel, tvMeNum, tvMePlayed,
          tvOppLabel, tvOppNum, tvOppPlayed, tvTopLabel, tvTopNum, tvTopPlayed, viewBack,
          viewVerticalDivider);
    }
    // getResourceName turns the numeric id into its full resource name, so the message is readable
    // instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown here for a view the layout lacks, which also ends any inflate
    // call that led to this bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
