/*
 * Binds the views of the floating_window_new_white layout to typed final fields, so callers can
 * reach each child without their own lookups. The static inflate methods build the view tree and
 * pass its root to bind. bind finds every required child by id under that root, in a fixed order,
 * and hands them all to the private constructor, so a binding exists only when every view was
 * found. The included remind section is bound through FloatingWindowRemindBinding, so this binding
 * holds a nested binding rather than a bare View. Instances hold view references and keep no other
 * state.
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
 * Field types must match the views in the layout, because bind assigns each found view to a
 * variable of its field's type.
 */
public final class FloatingWindowNewWhiteBinding implements ViewBinding {
    /**
     * Refers to the same object as floatingRoot, since bind casts the one root for both.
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
     * Not looked up by id: bind assigns the root itself here.
     */
    @NonNull
    public final ConstraintLayout floatingRoot;

    @NonNull
    public final LinearLayout playersContainer;

    /**
     * A binding for the included remind layout rather than a view; its root and its two text views
     * are reached through it.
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
     * The Label and Played fields are TightTextView while the Num fields stay TextView, so a
     * layout change to any of these types must be matched here.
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
     * Private, so instances come only from bind, which has already checked that every argument was
     * found; the constructor only stores references and checks nothing itself.
     */
    private FloatingWindowNewWhiteBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView btnCancelClose, @NonNull ImageView btnClose,
            @NonNull TextView btnCollectError, @NonNull TextView btnConfirmClose,
            @NonNull ImageView btnRefresh, @NonNull ImageView btnToggle,
            @NonNull LinearLayout closeConfirmOverlay, @NonNull RecyclerView contentContainer,
            @NonNull ConstraintLayout csNew, @NonNull TextView errorToastOverlay,
            @NonNull ConstraintLayout floatingRoot, @NonNull LinearLayout playersContainer,
            @NonNull FloatingWindowRemindBinding remindInclude, @NonNull LinearLayout rowBottom,
            @NonNull LinearLayout rowMe, @NonNull LinearLayout rowOpp, @NonNull View rowOppLine,
            @NonNull LinearLayout rowTop, @NonNull View rowTopLine,
            @NonNull TightTextView tvBottomLabel, @NonNull TextView tvBottomNum,
            @NonNull TightTextView tvBottomPlayed, @NonNull TightTextView tvMeLabel,
            @NonNull TextView tvMeNum, @NonNull TightTextView tvMePlayed,
            @NonNull TightTextView tvOppLabel, @NonNull TextView tvOppNum,
            @NonNull TightTextView tvOppPlayed, @NonNull TightTextView tvTopLabel,
            @NonNull TextView tvTopNum, @NonNull TightTextView tvTopPlayed,
            @NonNull FrameLayout viewBack, @NonNull View viewBackBg,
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

    /**
     * Typed as ConstraintLayout because bind casts the root to that type; this is the view a
     * caller adds to a window or a parent.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the inflater builds no layout params for the root from a parent, and the
     * caller must attach the returned root later.
     */
    @NonNull
    public static FloatingWindowNewWhiteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FloatingWindowNewWhiteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false and attaches by hand below, so root stays the
        // layout's own root rather than the parent, which bind needs. Passing parent still lets
        // the inflater build the root's layout params from it.
        View root = inflater.inflate(R.layout.floating_window_new_white, parent, false);
        // A true flag needs a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any attachment, so if a view is missing the exception comes after the
        // tree has already been added to the parent.
        return bind(root);
    }

    /**
     * Works on any inflated tree of this layout, from the inflate methods or inflated elsewhere.
     * The root must be a ConstraintLayout, or the casts below throw ClassCastException.
     */
    @NonNull
    public static FloatingWindowNewWhiteBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // id is set before each search, so after a break it names the view that failed, and every
        // lookup after the first miss is skipped. Reaching the return inside the block means all
        // of them were found.
        missingId: {
            id = R.id.btnCancelClose;
            // findChildViewById is generic, so its result is cast to the declared type at
            // assignment; a view of another type with this id throws ClassCastException here
            // rather than breaking out.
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

            // The root is not searched for by id; floatingRoot is the root itself, so this cast is
            // its only check.
            ConstraintLayout floatingRoot = (ConstraintLayout) rootView;

            id = R.id.playersContainer;
            LinearLayout playersContainer = ViewBindings.findChildViewById(rootView, id);
            if (playersContainer == null) {
                break missingId;
            }

            id = R.id.remindInclude;
            // Looked up as a plain View because only its children matter here; the nested bind
            // below checks them.
            View remindInclude = ViewBindings.findChildViewById(rootView, id);
            if (remindInclude == null) {
                break missingId;
            }
            // Binds the include's own children now. If one is missing, the nested bind throws its
            // own exception naming that id, and this method never reaches its own message.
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

            // Arguments must follow the constructor's parameter order. Many share a type, so
            // swapping two would still compile but put views in the wrong fields.
            return new FloatingWindowNewWhiteBinding((ConstraintLayout) rootView, btnCancelClose,
                    btnClose, btnCollectError, btnConfirmClose, btnRefresh, btnToggle,
                    closeConfirmOverlay, contentContainer, csNew, errorToastOverlay, floatingRoot,
                    playersContainer, binding_remindInclude, rowBottom, rowMe, rowOpp, rowOppLine,
                    rowTop, rowTopLine, tvBottomLabel, tvBottomNum, tvBottomPlayed, tvMeLabel,
                    tvMeNum, tvMePlayed, tvOppLabel, tvOppNum, tvOppPlayed, tvTopLabel, tvTopNum,
                    tvTopPlayed, viewBack, viewBackBg, viewVerticalDivider);
        }
        // The name has the form package:type/entry. For example,
        // "com.garrorix.cardrecorder:id/btnClose" is reported when btnClose is the first missing view.
        String missingId = rootView.getResources().getResourceName(id);
        // Reached only after a break. NullPointerException is unchecked, so callers need no throws
        // clause, and a layout that lacks a view fails as soon as bind runs.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
