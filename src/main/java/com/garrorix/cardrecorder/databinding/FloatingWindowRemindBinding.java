/*
 * Binds the two text views of the floating_window_remind layout, under a FrameLayout root, to
 * typed fields. inflate builds the tree, bind finds each view by id, and the private constructor
 * stores them. FloatingWindowNewWhiteBinding.bind also calls bind on its included view.
 */
package com.garrorix.cardrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrorix.cardrecorder.R;

public final class FloatingWindowRemindBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView blackRemindView;

    @NonNull
    public final TextView remindView;

    private FloatingWindowRemindBinding(@NonNull FrameLayout rootView,
            @NonNull TextView blackRemindView, @NonNull TextView remindView) {
        this.rootView = rootView;
        this.blackRemindView = blackRemindView;
        this.remindView = remindView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FloatingWindowRemindBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FloatingWindowRemindBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here; attaching is done by hand below, so root stays the
        // layout's own root.
        View root = inflater.inflate(R.layout.floating_window_remind, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Both fields are found by id, and only the root is cast, so a root that is not a FrameLayout
     * throws ClassCastException.
     */
    @NonNull
    public static FloatingWindowRemindBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.blackRemindView;
            TextView blackRemindView = ViewBindings.findChildViewById(rootView, id);
            if (blackRemindView == null) {
                break missingId;
            }

            id = R.id.remindView;
            TextView remindView = ViewBindings.findChildViewById(rootView, id);
            if (remindView == null) {
                break missingId;
            }

            return new FloatingWindowRemindBinding((FrameLayout) rootView, blackRemindView,
                    remindView);
        }
        // id names whichever lookup failed, with blackRemindView checked first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
