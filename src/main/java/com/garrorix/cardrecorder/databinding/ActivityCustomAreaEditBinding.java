/*
 * Gives typed access to the views of the custom area edit layout, so callers never search for them
 * by id. An inflate overload builds the view tree and hands its root to bind. bind looks up each
 * required descendant once, in a fixed order, and only then calls the private constructor with all
 * of them. Binding either returns a filled instance or throws, so every public field is non-null
 * for as long as the object lives.
 */
package com.garrorix.cardrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrorix.cardrecorder.R;

public final class ActivityCustomAreaEditBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; it is the same object later stored in
   * rootLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btn2;

  @NonNull
  public final TextView btn3;

  @NonNull
  public final TextView btn4;

  @NonNull
  public final TextView btnPickImage;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final EditText etName;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout playerCountContainer;

  @NonNull
  public final FrameLayout previewContainer;

  @NonNull
  public final LinearLayout previewHeader;

  /**
   * Not found by id: bind fills this by casting the root itself, so it always equals the object
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView tvInstructions;

  @NonNull
  public final TextView tvNameLabel;

  @NonNull
  public final TextView tvPlayerCountLabel;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTutorial;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private ActivityCustomAreaEditBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btn2,
      @NonNull TextView btn3, @NonNull TextView btn4, @NonNull TextView btnPickImage,
      @NonNull TextView btnSave, @NonNull EditText etName, @NonNull ImageView ivBack,
      @NonNull LinearLayout playerCountContainer, @NonNull FrameLayout previewContainer,
      @NonNull LinearLayout previewHeader, @NonNull ConstraintLayout rootLayout,
      @NonNull TextView tvInstructions, @NonNull TextView tvNameLabel,
      @NonNull TextView tvPlayerCountLabel, @NonNull TextView tvTitle,
      @NonNull TextView tvTutorial) {
    this.rootView = rootView;
    this.btn2 = btn2;
    this.btn3 = btn3;
    this.btn4 = btn4;
    this.btnPickImage = btnPickImage;
    this.btnSave = btnSave;
    this.etName = etName;
    this.ivBack = ivBack;
    this.playerCountContainer = playerCountContainer;
    this.previewContainer = previewContainer;
    this.previewHeader = previewHeader;
    this.rootLayout = rootLayout;
    this.tvInstructions = tvInstructions;
    this.tvNameLabel = tvNameLabel;
    this.tvPlayerCountLabel = tvPlayerCountLabel;
    this.tvTitle = tvTitle;
    this.tvTutorial = tvTutorial;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is left
   * unattached for the caller to place.
   */
  @NonNull
  public static ActivityCustomAreaEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomAreaEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so that LayoutInflater returns the new root rather than the
    // parent; bind needs that root. The parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_custom_area_edit, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomAreaEditBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up; when a lookup fails, the break leaves it set, so the
    // code after the block can name exactly which view is missing.
    int id;
    // Each lookup searches the root's descendants, and the first null breaks out of the block.
    // Only the first missing id in this order is reported: if btn2 is found but btn3 is not, the
    // error names btn3 even if later views are also absent.
    missingId: {
      id = R.id.btn2;
      TextView btn2 = ViewBindings.findChildViewById(rootView, id);
      if (btn2 == null) {
        break missingId;
      }

      id = R.id.btn3;
      TextView btn3 = ViewBindings.findChildViewById(rootView, id);
      if (btn3 == null) {
        break missingId;
      }

      id = R.id.btn4;
      TextView btn4 = ViewBindings.findChildViewById(rootView, id);
      if (btn4 == null) {
        break missingId;
      }

      id = R.id.btnPickImage;
      TextView btnPickImage = ViewBindings.findChildViewById(rootView, id);
      if (btnPickImage == null) {
        break missingId;
      }

      id = R.id.btnSave;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.etName;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.playerCountContainer;
      LinearLayout playerCountContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerCountContainer == null) {
        break missingId;
      }

      id = R.id.previewContainer;
      FrameLayout previewContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.previewHeader;
      LinearLayout previewHeader = ViewBindings.findChildViewById(rootView, id);
      if (previewHeader == null) {
        break missingId;
      }

      // findChildViewById looks only at the root's children and their subtrees, never at the root
      // itself, so the root is cast here instead. A root that is not a ConstraintLayout fails with
      // ClassCastException rather than the missing-view error.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.tvInstructions;
      TextView tvInstructions = ViewBindings.findChildViewById(rootView, id);
      if (tvInstructions == null) {
        break missingId;
      }

      id = R.id.tvNameLabel;
      TextView tvNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvNameLabel == null) {
        break missingId;
      }

      id = R.id.tvPlayerCountLabel;
      TextView tvPlayerCountLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayerCountLabel == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTutorial;
      TextView tvTutorial = ViewBindings.findChildViewById(rootView, id);
      if (tvTutorial == null) {
        break missingId;
      }

      return new ActivityCustomAreaEditBinding((ConstraintLayout) rootView, btn2, btn3, btn4,
          btnPickImage, btnSave, etName, ivBack, playerCountContainer, previewContainer,
          previewHeader, rootLayout, tvInstructions, tvNameLabel, tvPlayerCountLabel, tvTitle,
          tvTutorial);
    }
    // getResourceName gives the full package:type/entry form, so the message shows the layout's id
    // name rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
