/*
 * Wraps the view tree of the activity_settings layout and holds direct references to its id-tagged
 * children. Both inflate overloads turn the layout into views and then hand the root to bind,
 * which is the only path to the private constructor. bind looks up each child by id in a fixed
 * sequence and stops at the first lookup that finds nothing, reporting that id in a
 * NullPointerException. As a result, a binding that is actually returned has every field non-null.
 * After that, callers read views through the public final fields and getRoot, and nothing here
 * reassigns them.
 */
package com.garrorix.cardrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrorix.cardrecorder.R;
import com.garrorix.cardrecorder.view.CustomSwitch;

/**
 * Implements ViewBinding so that code written against that interface can reach the root through
 * getRoot. Each public field matches one lookup in bind and one constructor parameter. Field
 * order, parameter order and lookup order all run in the same sequence, so adding or removing a
 * view means editing the field list, the constructor and bind together.
 */
public final class ActivitySettingsBinding implements ViewBinding {
    /**
     * Private and exposed only through getRoot. It is typed ScrollView because bind casts the view
     * it was given to ScrollView before constructing, so this reference is never a looser type.
     */
    @NonNull
    private final ScrollView rootView;

    /**
     * The only ConstraintLayout-typed reference. Its id is the first one bind checks, so when it
     * is absent it is the id reported, whatever else is missing.
     */
    @NonNull
    public final ConstraintLayout clUser;

    /**
     * The divider fields are declared as plain View, so bind accepts any view class under their
     * ids. The typed fields that follow have a stricter rule: a view found under their id that is
     * not of the declared class fails the assignment in bind with a ClassCastException instead of
     * being reported as missing.
     */
    @NonNull
    public final View dividerBatteryOptimization;

    @NonNull
    public final View dividerCardBarStyle;

    @NonNull
    public final View dividerErrorLog;

    @NonNull
    public final View dividerPokerOrder;

    @NonNull
    public final View dividerUpdate;

    /**
     * From here the ImageView references begin. They appear in the same relative order as their
     * lookups in bind, which matters only for keeping the three lists aligned, not for behaviour.
     */
    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivBatteryOptimization;

    @NonNull
    public final ImageView ivBatteryOptimizationArrow;

    @NonNull
    public final ImageView ivCardBarStyle;

    @NonNull
    public final ImageView ivCardStyle;

    @NonNull
    public final ImageView ivContact;

    @NonNull
    public final ImageView ivContactArrow;

    @NonNull
    public final ImageView ivErrorLog;

    @NonNull
    public final ImageView ivErrorLogArrow;

    @NonNull
    public final ImageView ivHideSelfCard;

    @NonNull
    public final ImageView ivNoShake;

    @NonNull
    public final ImageView ivPokerOrder;

    @NonNull
    public final ImageView ivQuest;

    @NonNull
    public final ImageView ivQuestArrow;

    @NonNull
    public final ImageView ivShare;

    @NonNull
    public final ImageView ivShareArrow;

    @NonNull
    public final ImageView ivShowLeftCards;

    @NonNull
    public final ImageView ivUpdate;

    @NonNull
    public final ImageView ivUpdateArrow;

    /**
     * Bound from the camel-case id ivUserAvatar, unlike the snake-case ids around it. The R.id
     * reference in bind must spell the id exactly as the layout declares it, so renaming it in the
     * layout breaks compilation until bind is updated.
     */
    @NonNull
    public final ImageView ivUserAvatar;

    @NonNull
    public final ImageView ivVibration;

    @NonNull
    public final ImageView ivVoice;

    /**
     * The LinearLayout references begin here. As with the other typed fields, a view under one of
     * these ids must be a LinearLayout or a subclass for bind to succeed.
     */
    @NonNull
    public final LinearLayout llBatteryOptimization;

    @NonNull
    public final LinearLayout llBottomSettings;

    @NonNull
    public final LinearLayout llCardBarStyle;

    @NonNull
    public final LinearLayout llCardStyle;

    @NonNull
    public final LinearLayout llContact;

    @NonNull
    public final LinearLayout llErrorLog;

    @NonNull
    public final LinearLayout llHideSelfCard;

    @NonNull
    public final LinearLayout llNewFeatures;

    @NonNull
    public final LinearLayout llNoShake;

    @NonNull
    public final LinearLayout llPokerOrder;

    @NonNull
    public final LinearLayout llQuest;

    @NonNull
    public final LinearLayout llSettingsContainer;

    @NonNull
    public final LinearLayout llShare;

    @NonNull
    public final LinearLayout llShowLeftCards;

    @NonNull
    public final LinearLayout llUpdate;

    @NonNull
    public final LinearLayout llVibration;

    @NonNull
    public final LinearLayout llVoice;

    /**
     * Typed as the project's own CustomSwitch. The layout must declare that class, or a subclass
     * of it, under each sw_ id, otherwise the typed assignment in bind throws ClassCastException.
     */
    @NonNull
    public final CustomSwitch swHideSelfCard;

    @NonNull
    public final CustomSwitch swNoShake;

    @NonNull
    public final CustomSwitch swShowLeftCards;

    @NonNull
    public final CustomSwitch swVibration;

    @NonNull
    public final CustomSwitch swVoice;

    /**
     * The TextView references begin here and run to the end of the field list, matching the final
     * block of lookups in bind.
     */
    @NonNull
    public final TextView tvAppModeValue;

    @NonNull
    public final TextView tvBatteryOptimization;

    @NonNull
    public final TextView tvCardBarStyle;

    @NonNull
    public final TextView tvCardBarStyleValue;

    @NonNull
    public final TextView tvCardStyle;

    @NonNull
    public final TextView tvContact;

    @NonNull
    public final TextView tvCopyId;

    @NonNull
    public final TextView tvErrorLog;

    @NonNull
    public final TextView tvHideSelfCard;

    @NonNull
    public final TextView tvNoShake;

    @NonNull
    public final TextView tvPokerOrder;

    @NonNull
    public final TextView tvPokerOrderValue;

    @NonNull
    public final TextView tvQuest;

    @NonNull
    public final TextView tvShare;

    @NonNull
    public final TextView tvShowLeftCards;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvUpdate;

    /**
     * A TextView bound from its own id, tvUserAvatar, separate from the ImageView field
     * ivUserAvatar. The two are found and checked independently, so either can be the one reported
     * missing.
     */
    @NonNull
    public final TextView tvUserAvatar;

    @NonNull
    public final TextView tvUserId;

    @NonNull
    public final TextView tvVersion;

    @NonNull
    public final TextView tvVibration;

    @NonNull
    public final TextView tvVoice;

    /**
     * Private and purely positional: it stores each argument and performs no lookups or null
     * checks, leaving bind responsible for passing only found views. Many parameters share a type,
     * so swapping two arguments of the same type compiles without complaint and silently binds the
     * wrong view. Keep the argument list in bind in exactly this order.
     */
    private ActivitySettingsBinding(@NonNull ScrollView rootView, @NonNull ConstraintLayout clUser,
            @NonNull View dividerBatteryOptimization, @NonNull View dividerCardBarStyle,
            @NonNull View dividerErrorLog, @NonNull View dividerPokerOrder, @NonNull View dividerUpdate,
            @NonNull ImageView ivBack, @NonNull ImageView ivBatteryOptimization,
            @NonNull ImageView ivBatteryOptimizationArrow, @NonNull ImageView ivCardBarStyle,
            @NonNull ImageView ivCardStyle, @NonNull ImageView ivContact, @NonNull ImageView ivContactArrow,
            @NonNull ImageView ivErrorLog, @NonNull ImageView ivErrorLogArrow,
            @NonNull ImageView ivHideSelfCard, @NonNull ImageView ivNoShake,
            @NonNull ImageView ivPokerOrder, @NonNull ImageView ivQuest, @NonNull ImageView ivQuestArrow,
            @NonNull ImageView ivShare, @NonNull ImageView ivShareArrow,
            @NonNull ImageView ivShowLeftCards, @NonNull ImageView ivUpdate,
            @NonNull ImageView ivUpdateArrow, @NonNull ImageView ivUserAvatar,
            @NonNull ImageView ivVibration, @NonNull ImageView ivVoice,
            @NonNull LinearLayout llBatteryOptimization, @NonNull LinearLayout llBottomSettings,
            @NonNull LinearLayout llCardBarStyle, @NonNull LinearLayout llCardStyle,
            @NonNull LinearLayout llContact, @NonNull LinearLayout llErrorLog,
            @NonNull LinearLayout llHideSelfCard, @NonNull LinearLayout llNewFeatures,
            @NonNull LinearLayout llNoShake, @NonNull LinearLayout llPokerOrder,
            @NonNull LinearLayout llQuest, @NonNull LinearLayout llSettingsContainer,
            @NonNull LinearLayout llShare, @NonNull LinearLayout llShowLeftCards,
            @NonNull LinearLayout llUpdate, @NonNull LinearLayout llVibration,
            @NonNull LinearLayout llVoice, @NonNull CustomSwitch swHideSelfCard,
            @NonNull CustomSwitch swNoShake, @NonNull CustomSwitch swShowLeftCards,
            @NonNull CustomSwitch swVibration, @NonNull CustomSwitch swVoice,
            @NonNull TextView tvAppModeValue, @NonNull TextView tvBatteryOptimization,
            @NonNull TextView tvCardBarStyle, @NonNull TextView tvCardBarStyleValue,
            @NonNull TextView tvCardStyle, @NonNull TextView tvContact, @NonNull TextView tvCopyId,
            @NonNull TextView tvErrorLog, @NonNull TextView tvHideSelfCard,
            @NonNull TextView tvNoShake, @NonNull TextView tvPokerOrder,
            @NonNull TextView tvPokerOrderValue, @NonNull TextView tvQuest, @NonNull TextView tvShare,
            @NonNull TextView tvShowLeftCards, @NonNull TextView tvTitle, @NonNull TextView tvUpdate,
            @NonNull TextView tvUserAvatar, @NonNull TextView tvUserId, @NonNull TextView tvVersion,
            @NonNull TextView tvVibration, @NonNull TextView tvVoice) {
        // Every field is final, so these assignments are the only writes. The references stay
        // fixed for the life of the binding even if views are later removed from or added to the
        // tree.
        this.rootView = rootView;
        this.clUser = clUser;
        this.dividerBatteryOptimization = dividerBatteryOptimization;
        this.dividerCardBarStyle = dividerCardBarStyle;
        this.dividerErrorLog = dividerErrorLog;
        this.dividerPokerOrder = dividerPokerOrder;
        this.dividerUpdate = dividerUpdate;
        this.ivBack = ivBack;
        this.ivBatteryOptimization = ivBatteryOptimization;
        this.ivBatteryOptimizationArrow = ivBatteryOptimizationArrow;
        this.ivCardBarStyle = ivCardBarStyle;
        this.ivCardStyle = ivCardStyle;
        this.ivContact = ivContact;
        this.ivContactArrow = ivContactArrow;
        this.ivErrorLog = ivErrorLog;
        this.ivErrorLogArrow = ivErrorLogArrow;
        this.ivHideSelfCard = ivHideSelfCard;
        this.ivNoShake = ivNoShake;
        this.ivPokerOrder = ivPokerOrder;
        this.ivQuest = ivQuest;
        this.ivQuestArrow = ivQuestArrow;
        this.ivShare = ivShare;
        this.ivShareArrow = ivShareArrow;
        this.ivShowLeftCards = ivShowLeftCards;
        this.ivUpdate = ivUpdate;
        this.ivUpdateArrow = ivUpdateArrow;
        this.ivUserAvatar = ivUserAvatar;
        this.ivVibration = ivVibration;
        this.ivVoice = ivVoice;
        this.llBatteryOptimization = llBatteryOptimization;
        this.llBottomSettings = llBottomSettings;
        this.llCardBarStyle = llCardBarStyle;
        this.llCardStyle = llCardStyle;
        this.llContact = llContact;
        this.llErrorLog = llErrorLog;
        this.llHideSelfCard = llHideSelfCard;
        this.llNewFeatures = llNewFeatures;
        this.llNoShake = llNoShake;
        this.llPokerOrder = llPokerOrder;
        this.llQuest = llQuest;
        this.llSettingsContainer = llSettingsContainer;
        this.llShare = llShare;
        this.llShowLeftCards = llShowLeftCards;
        this.llUpdate = llUpdate;
        this.llVibration = llVibration;
        this.llVoice = llVoice;
        this.swHideSelfCard = swHideSelfCard;
        this.swNoShake = swNoShake;
        this.swShowLeftCards = swShowLeftCards;
        this.swVibration = swVibration;
        this.swVoice = swVoice;
        this.tvAppModeValue = tvAppModeValue;
        this.tvBatteryOptimization = tvBatteryOptimization;
        this.tvCardBarStyle = tvCardBarStyle;
        this.tvCardBarStyleValue = tvCardBarStyleValue;
        this.tvCardStyle = tvCardStyle;
        this.tvContact = tvContact;
        this.tvCopyId = tvCopyId;
        this.tvErrorLog = tvErrorLog;
        this.tvHideSelfCard = tvHideSelfCard;
        this.tvNoShake = tvNoShake;
        this.tvPokerOrder = tvPokerOrder;
        this.tvPokerOrderValue = tvPokerOrderValue;
        this.tvQuest = tvQuest;
        this.tvShare = tvShare;
        this.tvShowLeftCards = tvShowLeftCards;
        this.tvTitle = tvTitle;
        this.tvUpdate = tvUpdate;
        this.tvUserAvatar = tvUserAvatar;
        this.tvUserId = tvUserId;
        this.tvVersion = tvVersion;
        this.tvVibration = tvVibration;
        this.tvVoice = tvVoice;
    }

    /**
     * Narrows ViewBinding's View-returning getRoot to ScrollView, so callers get the scroll
     * container without a cast. It returns the same object bind received, not a copy or a wrapper.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Detached inflation: delegates with a null parent and attachToParent false. With no parent,
     * LayoutInflater does not generate layout params for the root, so the caller must attach the
     * returned root somewhere itself.
     */
    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A null parent is acceptable only while attachToParent is false. With true, parent.addView is
     * called on it directly.
     */
    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // This always passes false for attachment, so LayoutInflater returns the inflated root
        // itself rather than parent. A non-null parent still supplies layout params that match it.
        // Attaching is then done by hand, so bind receives the layout's own root in either case.
        View root = inflater.inflate(R.layout.activity_settings, parent, false);
        // The addView happens before bind runs. If bind then throws for a missing id, the root has
        // already been added to parent and stays there, because nothing here removes it.
        if (attachToParent) {
            parent.addView(root);
        }
        // Any missing or mistyped child surfaces from this call as the exception thrown inside
        // bind. Neither inflate overload catches it.
        return bind(root);
    }

    /**
     * Works on any existing view tree, not only one produced by inflate. rootView must be a
     * ScrollView, because the final step casts it, and it must contain a view under every id
     * checked below. The lookups run one at a time in a fixed order, and each null result breaks
     * out past the return with id still holding the id that failed.
     */
    @NonNull
    public static ActivitySettingsBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so that, after a break, the code following the block
        // can still read which lookup failed.
        int id;
        // Labeled block used as an early exit: break missingId leaves the block and skips the
        // constructor call. The label shares its name with the String declared after the block,
        // and Java keeps labels and local variables in separate namespaces, so the two do not
        // clash.
        missingId: {
            // Example: if the layout lacks cl_user and also tv_voice, this first check breaks out
            // immediately with id equal to R.id.cl_user. No later lookups run, and the exception
            // names only cl_user.
            id = R.id.cl_user;
            // findChildViewById searches beneath rootView and returns null when no view carries
            // the id. Its generic result is cast to the local's declared type, so a view found
            // under this id but of another class throws ClassCastException here rather than
            // producing null.
            ConstraintLayout clUser = ViewBindings.findChildViewById(rootView, id);
            if (clUser == null) {
                break missingId;
            }

            // Each step reassigns id before its lookup, so id always names the lookup in progress.
            // A newly added step that forgot to reassign it would report the previous step's id on
            // failure.
            id = R.id.divider_battery_optimization;
            View dividerBatteryOptimization = ViewBindings.findChildViewById(rootView, id);
            if (dividerBatteryOptimization == null) {
                break missingId;
            }

            id = R.id.divider_card_bar_style;
            View dividerCardBarStyle = ViewBindings.findChildViewById(rootView, id);
            if (dividerCardBarStyle == null) {
                break missingId;
            }

            id = R.id.divider_error_log;
            View dividerErrorLog = ViewBindings.findChildViewById(rootView, id);
            if (dividerErrorLog == null) {
                break missingId;
            }

            id = R.id.divider_poker_order;
            View dividerPokerOrder = ViewBindings.findChildViewById(rootView, id);
            if (dividerPokerOrder == null) {
                break missingId;
            }

            id = R.id.divider_update;
            View dividerUpdate = ViewBindings.findChildViewById(rootView, id);
            if (dividerUpdate == null) {
                break missingId;
            }

            // The ImageView lookups follow the same pattern. Any null ends binding at once, so
            // later ImageView, LinearLayout, switch and TextView lookups are not attempted.
            id = R.id.ivBack;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.iv_battery_optimization;
            ImageView ivBatteryOptimization = ViewBindings.findChildViewById(rootView, id);
            if (ivBatteryOptimization == null) {
                break missingId;
            }

            id = R.id.iv_battery_optimization_arrow;
            ImageView ivBatteryOptimizationArrow = ViewBindings.findChildViewById(rootView, id);
            if (ivBatteryOptimizationArrow == null) {
                break missingId;
            }

            id = R.id.iv_card_bar_style;
            ImageView ivCardBarStyle = ViewBindings.findChildViewById(rootView, id);
            if (ivCardBarStyle == null) {
                break missingId;
            }

            id = R.id.iv_card_style;
            ImageView ivCardStyle = ViewBindings.findChildViewById(rootView, id);
            if (ivCardStyle == null) {
                break missingId;
            }

            id = R.id.iv_contact;
            ImageView ivContact = ViewBindings.findChildViewById(rootView, id);
            if (ivContact == null) {
                break missingId;
            }

            id = R.id.iv_contact_arrow;
            ImageView ivContactArrow = ViewBindings.findChildViewById(rootView, id);
            if (ivContactArrow == null) {
                break missingId;
            }

            id = R.id.iv_error_log;
            ImageView ivErrorLog = ViewBindings.findChildViewById(rootView, id);
            if (ivErrorLog == null) {
                break missingId;
            }

            id = R.id.iv_error_log_arrow;
            ImageView ivErrorLogArrow = ViewBindings.findChildViewById(rootView, id);
            if (ivErrorLogArrow == null) {
                break missingId;
            }

            id = R.id.iv_hide_self_card;
            ImageView ivHideSelfCard = ViewBindings.findChildViewById(rootView, id);
            if (ivHideSelfCard == null) {
                break missingId;
            }

            id = R.id.iv_no_shake;
            ImageView ivNoShake = ViewBindings.findChildViewById(rootView, id);
            if (ivNoShake == null) {
                break missingId;
            }

            id = R.id.iv_poker_order;
            ImageView ivPokerOrder = ViewBindings.findChildViewById(rootView, id);
            if (ivPokerOrder == null) {
                break missingId;
            }

            id = R.id.iv_quest;
            ImageView ivQuest = ViewBindings.findChildViewById(rootView, id);
            if (ivQuest == null) {
                break missingId;
            }

            id = R.id.iv_quest_arrow;
            ImageView ivQuestArrow = ViewBindings.findChildViewById(rootView, id);
            if (ivQuestArrow == null) {
                break missingId;
            }

            id = R.id.iv_share;
            ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
            if (ivShare == null) {
                break missingId;
            }

            id = R.id.iv_share_arrow;
            ImageView ivShareArrow = ViewBindings.findChildViewById(rootView, id);
            if (ivShareArrow == null) {
                break missingId;
            }

            id = R.id.iv_show_left_cards;
            ImageView ivShowLeftCards = ViewBindings.findChildViewById(rootView, id);
            if (ivShowLeftCards == null) {
                break missingId;
            }

            id = R.id.iv_update;
            ImageView ivUpdate = ViewBindings.findChildViewById(rootView, id);
            if (ivUpdate == null) {
                break missingId;
            }

            id = R.id.iv_update_arrow;
            ImageView ivUpdateArrow = ViewBindings.findChildViewById(rootView, id);
            if (ivUpdateArrow == null) {
                break missingId;
            }

            id = R.id.ivUserAvatar;
            ImageView ivUserAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivUserAvatar == null) {
                break missingId;
            }

            id = R.id.iv_vibration;
            ImageView ivVibration = ViewBindings.findChildViewById(rootView, id);
            if (ivVibration == null) {
                break missingId;
            }

            id = R.id.iv_voice;
            ImageView ivVoice = ViewBindings.findChildViewById(rootView, id);
            if (ivVoice == null) {
                break missingId;
            }

            // The LinearLayout lookups begin here, in the same order as the corresponding fields
            // and constructor parameters.
            id = R.id.ll_battery_optimization;
            LinearLayout llBatteryOptimization = ViewBindings.findChildViewById(rootView, id);
            if (llBatteryOptimization == null) {
                break missingId;
            }

            id = R.id.ll_bottom_settings;
            LinearLayout llBottomSettings = ViewBindings.findChildViewById(rootView, id);
            if (llBottomSettings == null) {
                break missingId;
            }

            id = R.id.ll_card_bar_style;
            LinearLayout llCardBarStyle = ViewBindings.findChildViewById(rootView, id);
            if (llCardBarStyle == null) {
                break missingId;
            }

            id = R.id.ll_card_style;
            LinearLayout llCardStyle = ViewBindings.findChildViewById(rootView, id);
            if (llCardStyle == null) {
                break missingId;
            }

            id = R.id.ll_contact;
            LinearLayout llContact = ViewBindings.findChildViewById(rootView, id);
            if (llContact == null) {
                break missingId;
            }

            id = R.id.ll_error_log;
            LinearLayout llErrorLog = ViewBindings.findChildViewById(rootView, id);
            if (llErrorLog == null) {
                break missingId;
            }

            id = R.id.ll_hide_self_card;
            LinearLayout llHideSelfCard = ViewBindings.findChildViewById(rootView, id);
            if (llHideSelfCard == null) {
                break missingId;
            }

            id = R.id.ll_new_features;
            LinearLayout llNewFeatures = ViewBindings.findChildViewById(rootView, id);
            if (llNewFeatures == null) {
                break missingId;
            }

            id = R.id.ll_no_shake;
            LinearLayout llNoShake = ViewBindings.findChildViewById(rootView, id);
            if (llNoShake == null) {
                break missingId;
            }

            id = R.id.ll_poker_order;
            LinearLayout llPokerOrder = ViewBindings.findChildViewById(rootView, id);
            if (llPokerOrder == null) {
                break missingId;
            }

            id = R.id.ll_quest;
            LinearLayout llQuest = ViewBindings.findChildViewById(rootView, id);
            if (llQuest == null) {
                break missingId;
            }

            id = R.id.ll_settings_container;
            LinearLayout llSettingsContainer = ViewBindings.findChildViewById(rootView, id);
            if (llSettingsContainer == null) {
                break missingId;
            }

            id = R.id.ll_share;
            LinearLayout llShare = ViewBindings.findChildViewById(rootView, id);
            if (llShare == null) {
                break missingId;
            }

            id = R.id.ll_show_left_cards;
            LinearLayout llShowLeftCards = ViewBindings.findChildViewById(rootView, id);
            if (llShowLeftCards == null) {
                break missingId;
            }

            id = R.id.ll_update;
            LinearLayout llUpdate = ViewBindings.findChildViewById(rootView, id);
            if (llUpdate == null) {
                break missingId;
            }

            id = R.id.ll_vibration;
            LinearLayout llVibration = ViewBindings.findChildViewById(rootView, id);
            if (llVibration == null) {
                break missingId;
            }

            id = R.id.ll_voice;
            LinearLayout llVoice = ViewBindings.findChildViewById(rootView, id);
            if (llVoice == null) {
                break missingId;
            }

            // The CustomSwitch lookups begin here. A missing sw_ id is reported through the same
            // break path as every other missing view.
            id = R.id.sw_hide_self_card;
            CustomSwitch swHideSelfCard = ViewBindings.findChildViewById(rootView, id);
            if (swHideSelfCard == null) {
                break missingId;
            }

            id = R.id.sw_no_shake;
            CustomSwitch swNoShake = ViewBindings.findChildViewById(rootView, id);
            if (swNoShake == null) {
                break missingId;
            }

            id = R.id.sw_show_left_cards;
            CustomSwitch swShowLeftCards = ViewBindings.findChildViewById(rootView, id);
            if (swShowLeftCards == null) {
                break missingId;
            }

            id = R.id.sw_vibration;
            CustomSwitch swVibration = ViewBindings.findChildViewById(rootView, id);
            if (swVibration == null) {
                break missingId;
            }

            id = R.id.sw_voice;
            CustomSwitch swVoice = ViewBindings.findChildViewById(rootView, id);
            if (swVoice == null) {
                break missingId;
            }

            // The TextView lookups begin here and form the final block. By this point every
            // earlier lookup has already returned a non-null view.
            id = R.id.tv_app_mode_value;
            TextView tvAppModeValue = ViewBindings.findChildViewById(rootView, id);
            if (tvAppModeValue == null) {
                break missingId;
            }

            id = R.id.tv_battery_optimization;
            TextView tvBatteryOptimization = ViewBindings.findChildViewById(rootView, id);
            if (tvBatteryOptimization == null) {
                break missingId;
            }

            id = R.id.tv_card_bar_style;
            TextView tvCardBarStyle = ViewBindings.findChildViewById(rootView, id);
            if (tvCardBarStyle == null) {
                break missingId;
            }

            id = R.id.tv_card_bar_style_value;
            TextView tvCardBarStyleValue = ViewBindings.findChildViewById(rootView, id);
            if (tvCardBarStyleValue == null) {
                break missingId;
            }

            id = R.id.tv_card_style;
            TextView tvCardStyle = ViewBindings.findChildViewById(rootView, id);
            if (tvCardStyle == null) {
                break missingId;
            }

            id = R.id.tv_contact;
            TextView tvContact = ViewBindings.findChildViewById(rootView, id);
            if (tvContact == null) {
                break missingId;
            }

            // The id is spelled in camel case as tvCopyId, matching the layout's declaration,
            // while neighbouring ids use underscores. The field name is the same in both styles,
            // so only the R.id reference reveals the id's spelling.
            id = R.id.tvCopyId;
            TextView tvCopyId = ViewBindings.findChildViewById(rootView, id);
            if (tvCopyId == null) {
                break missingId;
            }

            id = R.id.tv_error_log;
            TextView tvErrorLog = ViewBindings.findChildViewById(rootView, id);
            if (tvErrorLog == null) {
                break missingId;
            }

            id = R.id.tv_hide_self_card;
            TextView tvHideSelfCard = ViewBindings.findChildViewById(rootView, id);
            if (tvHideSelfCard == null) {
                break missingId;
            }

            id = R.id.tv_no_shake;
            TextView tvNoShake = ViewBindings.findChildViewById(rootView, id);
            if (tvNoShake == null) {
                break missingId;
            }

            id = R.id.tv_poker_order;
            TextView tvPokerOrder = ViewBindings.findChildViewById(rootView, id);
            if (tvPokerOrder == null) {
                break missingId;
            }

            id = R.id.tv_poker_order_value;
            TextView tvPokerOrderValue = ViewBindings.findChildViewById(rootView, id);
            if (tvPokerOrderValue == null) {
                break missingId;
            }

            id = R.id.tv_quest;
            TextView tvQuest = ViewBindings.findChildViewById(rootView, id);
            if (tvQuest == null) {
                break missingId;
            }

            id = R.id.tv_share;
            TextView tvShare = ViewBindings.findChildViewById(rootView, id);
            if (tvShare == null) {
                break missingId;
            }

            id = R.id.tv_show_left_cards;
            TextView tvShowLeftCards = ViewBindings.findChildViewById(rootView, id);
            if (tvShowLeftCards == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_update;
            TextView tvUpdate = ViewBindings.findChildViewById(rootView, id);
            if (tvUpdate == null) {
                break missingId;
            }

            id = R.id.tvUserAvatar;
            TextView tvUserAvatar = ViewBindings.findChildViewById(rootView, id);
            if (tvUserAvatar == null) {
                break missingId;
            }

            id = R.id.tvUserId;
            TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
            if (tvUserId == null) {
                break missingId;
            }

            id = R.id.tvVersion;
            TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
            if (tvVersion == null) {
                break missingId;
            }

            id = R.id.tv_vibration;
            TextView tvVibration = ViewBindings.findChildViewById(rootView, id);
            if (tvVibration == null) {
                break missingId;
            }

            // The last check. Passing it means every lookup in the block found a view, so all
            // locals handed to the constructor are non-null.
            id = R.id.tv_voice;
            TextView tvVoice = ViewBindings.findChildViewById(rootView, id);
            if (tvVoice == null) {
                break missingId;
            }

            // Reached only when no break occurred. The cast to ScrollView runs after all lookups,
            // so a tree whose root is not a ScrollView and that also lacks some id reports the
            // missing id first. Only a complete tree reaches this cast and can fail it with
            // ClassCastException.
            return new ActivitySettingsBinding((ScrollView) rootView, clUser, dividerBatteryOptimization,
                    dividerCardBarStyle, dividerErrorLog, dividerPokerOrder, dividerUpdate, ivBack,
                    ivBatteryOptimization, ivBatteryOptimizationArrow, ivCardBarStyle, ivCardStyle, ivContact,
                    ivContactArrow, ivErrorLog, ivErrorLogArrow, ivHideSelfCard, ivNoShake, ivPokerOrder,
                    ivQuest, ivQuestArrow, ivShare, ivShareArrow, ivShowLeftCards, ivUpdate, ivUpdateArrow,
                    ivUserAvatar, ivVibration, ivVoice, llBatteryOptimization, llBottomSettings, llCardBarStyle,
                    llCardStyle, llContact, llErrorLog, llHideSelfCard, llNewFeatures, llNoShake, llPokerOrder,
                    llQuest, llSettingsContainer, llShare, llShowLeftCards, llUpdate, llVibration, llVoice,
                    swHideSelfCard, swNoShake, swShowLeftCards, swVibration, swVoice, tvAppModeValue,
                    tvBatteryOptimization, tvCardBarStyle, tvCardBarStyleValue, tvCardStyle, tvContact, tvCopyId,
                    tvErrorLog, tvHideSelfCard, tvNoShake, tvPokerOrder, tvPokerOrderValue, tvQuest, tvShare,
                    tvShowLeftCards, tvTitle, tvUpdate, tvUserAvatar, tvUserId, tvVersion, tvVibration, tvVoice);
        }
        // This turns the numeric id into its full resource name, so the message reads like
        // "Missing required view with ID: com.garrorix.cardrecorder:id/cl_user" rather than a bare
        // integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Failure is signalled by throwing rather than returning null, so callers never receive a
        // partially bound object. Resources.getResourceName throws Resources.NotFoundException
        // instead when id has no name in rootView's resources, and that exception would then
        // replace this one.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
