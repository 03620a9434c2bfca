/*
 * Holds direct references to the views of the activity_home layout so callers can reach each child
 * without searching the tree again. A caller gets an instance in one of two ways: inflate, which
 * builds the layout and then hands its root to bind, or bind alone, on a root the caller already
 * has. bind finds each required child by ID and passes all of them to the private constructor,
 * which stores them in final fields. The root must be a ConstraintLayout and every listed ID must
 * exist beneath it, or bind throws and no instance is made. After construction the fields never
 * change, so one instance stays tied to one inflated view tree.
 */
package com.garrorix.cardrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrorix.cardrecorder.R;
import com.garrorix.cardrecorder.view.AnimatedButtonView;
import com.garrorix.cardrecorder.view.CustomSwitch;

/**
 * Implements ViewBinding, whose getRoot is the only method it has to supply. Each public field is
 * one child of the inflated tree, named after its layout ID in camelCase. For example, the ID
 * barrier_after_switches becomes the field barrierAfterSwitches.
 */
public final class ActivityHomeBinding implements ViewBinding {
  /**
   * This field is private, unlike all the others, so callers reach it only through getRoot. It is
   * typed ConstraintLayout because bind casts the root to that class before calling the
   * constructor.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Barrier takes its position from the views it references in the layout, so
   * this field is for reading or adjusting layout constraints, not for user input.
   */
  @NonNull
  public final Barrier barrierAfterSwitches;

  @NonNull
  public final Barrier barrierHomeHeaderBottom;

  /**
   * Typed CardView, not Button, even though the name starts with btn. Click listeners still work
   * because CardView is a View, but methods specific to Button are not available on it.
   */
  @NonNull
  public final CardView btnCustomGame;

  /**
   * btnGame1 through btnGame9 are nine separate CardView fields, not an array. Code that treats
   * them as a set must name each one, and bind looks them up in numeric order.
   */
  @NonNull
  public final CardView btnGame1;

  @NonNull
  public final CardView btnGame2;

  @NonNull
  public final CardView btnGame3;

  @NonNull
  public final CardView btnGame4;

  @NonNull
  public final CardView btnGame5;

  @NonNull
  public final CardView btnGame6;

  @NonNull
  public final CardView btnGame7;

  @NonNull
  public final CardView btnGame8;

  @NonNull
  public final CardView btnGame9;

  /**
   * btnOrientation and btnPlayerCount are plain Buttons, unlike the CardView game entries above.
   */
  @NonNull
  public final Button btnOrientation;

  @NonNull
  public final Button btnPlayerCount;

  /**
   * btnRuleType1 to btnRuleType4 are RadioButtons and rgRuleType is their RadioGroup type.
   * RadioGroup keeps only one button checked, but only for buttons that are its direct children.
   * Whether these four are its children is decided by the layout, not by this class.
   */
  @NonNull
  public final RadioButton btnRuleType1;

  @NonNull
  public final RadioButton btnRuleType2;

  @NonNull
  public final RadioButton btnRuleType3;

  @NonNull
  public final RadioButton btnRuleType4;

  /**
   * Typed as the app's AnimatedButtonView. The layout must declare that class, or a subclass,
   * under this ID, because bind casts the view it finds to this type.
   */
  @NonNull
  public final AnimatedButtonView btnStart;

  /**
   * An ImageView, despite the btn prefix, so it has no Button text or styling methods.
   */
  @NonNull
  public final ImageView btnWechat;

  /**
   * Flow is a ConstraintLayout helper that arranges the views it references. Through this field,
   * code can read or change which views it arranges and how.
   */
  @NonNull
  public final Flow flowGameButtons;

  /**
   * ivAiHintHelp, ivCustomAreaHelp, ivFlipCardHelp, ivMingCardHelp and ivPlatformHelp are separate
   * ImageViews. This class stores no link between each one and the row it sits beside.
   */
  @NonNull
  public final ImageView ivAiHintHelp;

  @NonNull
  public final ImageView ivCustomAreaHelp;

  @NonNull
  public final ImageView ivExchange;

  @NonNull
  public final ImageView ivFlipCardHelp;

  @NonNull
  public final ImageView ivHomeTopTipClose;

  @NonNull
  public final ImageView ivMingCardHelp;

  @NonNull
  public final ImageView ivPlatformHelp;

  @NonNull
  public final ImageView ivSettings;

  @NonNull
  public final ImageView ivVip;

  /**
   * The layout* LinearLayout fields are containers. Changing the visibility of one of them affects
   * every child view that the layout places inside it.
   */
  @NonNull
  public final LinearLayout layoutAiHint;

  /**
   * This is the only field that is not a View. It is a LayoutCustomBinding built from the view
   * with ID layout_custom, so the views of that nested layout are reached through this object
   * rather than through fields here.
   */
  @NonNull
  public final LayoutCustomBinding layoutCustom;

  @NonNull
  public final LinearLayout layoutCustomArea;

  @NonNull
  public final LinearLayout layoutCustomAreaRow;

  @NonNull
  public final LinearLayout layoutFlipCard;

  @NonNull
  public final LinearLayout layoutFreeTrump;

  @NonNull
  public final LinearLayout layoutFreeTrumpOptions;

  @NonNull
  public final LinearLayout layoutHomeTopTip;

  @NonNull
  public final LinearLayout layoutMembershipInfo;

  @NonNull
  public final LinearLayout layoutMingCard;

  @NonNull
  public final LinearLayout layoutScrollHint;

  @NonNull
  public final LinearLayout layoutWechatGroup;

  /**
   * line1 to line4 are declared as plain Views, so only View methods, such as setVisibility or
   * setBackgroundColor, are available on them without a cast.
   */
  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final View line3;

  @NonNull
  public final View line4;

  /**
   * Through this field, code can read or set the scroll position of the scrolling area. A
   * NestedScrollView, like ScrollView, holds exactly one direct child.
   */
  @NonNull
  public final NestedScrollView nestedScrollView;

  /**
   * A plain View, so anything beyond View behaviour, such as its drawing or click handling, is set
   * up by the layout or by callers.
   */
  @NonNull
  public final View overlaySuggestionsMask;

  @NonNull
  public final RadioGroup rgRuleType;

  /**
   * A RecyclerView shows no items until it has an adapter and a layout manager. Nothing in this
   * class sets either one.
   */
  @NonNull
  public final RecyclerView rvSuggestions;

  /**
   * Space views take up room in the layout but draw nothing, so only their size and visibility
   * matter.
   */
  @NonNull
  public final Space space1;

  @NonNull
  public final Space space2;

  /**
   * swAiHint, swCustomArea, swFlipCard, swFreeTrumpCard and swMingCard are the app's CustomSwitch
   * type. How to read or set their checked state is defined by that class, not here.
   */
  @NonNull
  public final CustomSwitch swAiHint;

  @NonNull
  public final CustomSwitch swCustomArea;

  @NonNull
  public final CustomSwitch swFlipCard;

  @NonNull
  public final CustomSwitch swFreeTrumpCard;

  @NonNull
  public final CustomSwitch swMingCard;

  @NonNull
  public final TextView tvAiHintLabel;

  @NonNull
  public final TextView tvCannotRecognize;

  @NonNull
  public final TextView tvCustomAreaConfig;

  @NonNull
  public final TextView tvCustomAreaGuandanTip;

  @NonNull
  public final TextView tvFlipCardLabel;

  /**
   * tvFreeTrump1, tvFreeTrump3, tvFreeTrump4 and tvFreeTrump8 are four TextViews whose numeric
   * suffixes are not consecutive. Code that walks over them must name each one; it cannot use a
   * counted loop.
   */
  @NonNull
  public final TextView tvFreeTrump1;

  @NonNull
  public final TextView tvFreeTrump3;

  @NonNull
  public final TextView tvFreeTrump4;

  @NonNull
  public final TextView tvFreeTrump8;

  @NonNull
  public final TextView tvFreeTrumpLabel;

  @NonNull
  public final TextView tvGameInfo;

  @NonNull
  public final TextView tvGameSelectLabel;

  @NonNull
  public final TextView tvHomeTopTipContact;

  @NonNull
  public final TextView tvHomeTopTipWarn;

  @NonNull
  public final TextView tvMembershipExpiryLine1;

  @NonNull
  public final TextView tvMembershipExpiryLine2;

  @NonNull
  public final TextView tvMembershipType;

  @NonNull
  public final TextView tvMingCardLabel;

  @NonNull
  public final TextView tvParamsLabel;

  @NonNull
  public final TextView tvPlatformLabel;

  /**
   * Typed EditText, not TextView, despite the tv prefix. getText on it returns an Editable that
   * reflects whatever the user has typed.
   */
  @NonNull
  public final EditText tvPlatformName;

  @NonNull
  public final TextView tvQuestion;

  @NonNull
  public final TextView tvScrollHintArrow;

  @NonNull
  public final TextView tvScrollHintText;

  @NonNull
  public final TextView tvSuggestionsTip;

  @NonNull
  public final TextView tvVersion;

  /**
   * A plain View, like the line fields, so setting its alpha or visibility is the main way to
   * change it through this reference.
   */
  @NonNull
  public final View viewScrollHintFade;

  /**
   * The constructor is private, so bind is the only way to create an instance. Each argument is
   * stored unchanged, and the argument order must match the call in bind exactly. Many
   * neighbouring parameters share a type, so swapping two of them would still compile but would
   * bind the wrong view to a field.
   */
  private ActivityHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierAfterSwitches, @NonNull Barrier barrierHomeHeaderBottom,
      @NonNull CardView btnCustomGame, @NonNull CardView btnGame1, @NonNull CardView btnGame2,
      @NonNull CardView btnGame3, @NonNull CardView btnGame4, @NonNull CardView btnGame5,
      @NonNull CardView btnGame6, @NonNull CardView btnGame7, @NonNull CardView btnGame8,
      @NonNull CardView btnGame9, @NonNull Button btnOrientation, @NonNull Button btnPlayerCount,
      @NonNull RadioButton btnRuleType1, @NonNull RadioButton btnRuleType2,
      @NonNull RadioButton btnRuleType3, @NonNull RadioButton btnRuleType4,
      @NonNull AnimatedButtonView btnStart, @NonNull ImageView btnWechat,
      @NonNull Flow flowGameButtons, @NonNull ImageView ivAiHintHelp,
      @NonNull ImageView ivCustomAreaHelp, @NonNull ImageView ivExchange,
      @NonNull ImageView ivFlipCardHelp, @NonNull ImageView ivHomeTopTipClose,
      @NonNull ImageView ivMingCardHelp, @NonNull ImageView ivPlatformHelp,
      @NonNull ImageView ivSettings, @NonNull ImageView ivVip, @NonNull LinearLayout layoutAiHint,
      @NonNull LayoutCustomBinding layoutCustom, @NonNull LinearLayout layoutCustomArea,
      @NonNull LinearLayout layoutCustomAreaRow, @NonNull LinearLayout layoutFlipCard,
      @NonNull LinearLayout layoutFreeTrump, @NonNull LinearLayout layoutFreeTrumpOptions,
      @NonNull LinearLayout layoutHomeTopTip, @NonNull LinearLayout layoutMembershipInfo,
      @NonNull LinearLayout layoutMingCard, @NonNull LinearLayout layoutScrollHint,
      @NonNull LinearLayout layoutWechatGroup, @NonNull View line1, @NonNull View line2,
      @NonNull View line3, @NonNull View line4, @NonNull NestedScrollView nestedScrollView,
      @NonNull View overlaySuggestionsMask, @NonNull RadioGroup rgRuleType,
      @NonNull RecyclerView rvSuggestions, @NonNull Space space1, @NonNull Space space2,
      @NonNull CustomSwitch swAiHint, @NonNull CustomSwitch swCustomArea,
      @NonNull CustomSwitch swFlipCard, @NonNull CustomSwitch swFreeTrumpCard,
      @NonNull CustomSwitch swMingCard, @NonNull TextView tvAiHintLabel,
      @NonNull TextView tvCannotRecognize, @NonNull TextView tvCustomAreaConfig,
      @NonNull TextView tvCustomAreaGuandanTip, @NonNull TextView tvFlipCardLabel,
      @NonNull TextView tvFreeTrump1, @NonNull TextView tvFreeTrump3,
      @NonNull TextView tvFreeTrump4, @NonNull TextView tvFreeTrump8,
      @NonNull TextView tvFreeTrumpLabel, @NonNull TextView tvGameInfo,
      @NonNull TextView tvGameSelectLabel, @NonNull TextView tvHomeTopTipContact,
      @NonNull TextView tvHomeTopTipWarn, @NonNull TextView tvMembershipExpiryLine1,
      @NonNull TextView tvMembershipExpiryLine2, @NonNull TextView tvMembershipType,
      @NonNull TextView tvMingCardLabel, @NonNull TextView tvParamsLabel,
      @NonNull TextView tvPlatformLabel, @NonNull EditText tvPlatformName,
      @NonNull TextView tvQuestion, @NonNull TextView tvScrollHintArrow,
      @NonNull TextView tvScrollHintText, @NonNull TextView tvSuggestionsTip,
      @NonNull TextView tvVersion, @NonNull View viewScrollHintFade) {
    // None of these assignments is checked for null. The @NonNull guarantee holds only because
    // bind breaks out before this call if any lookup failed.
    this.rootView = rootView;
    this.barrierAfterSwitches = barrierAfterSwitches;
    this.barrierHomeHeaderBottom = barrierHomeHeaderBottom;
    this.btnCustomGame = btnCustomGame;
    this.btnGame1 = btnGame1;
    this.btnGame2 = btnGame2;
    this.btnGame3 = btnGame3;
    this.btnGame4 = btnGame4;
    this.btnGame5 = btnGame5;
    this.btnGame6 = btnGame6;
    this.btnGame7 = btnGame7;
    this.btnGame8 = btnGame8;
    this.btnGame9 = btnGame9;
    this.btnOrientation = btnOrientation;
    this.btnPlayerCount = btnPlayerCount;
    this.btnRuleType1 = btnRuleType1;
    this.btnRuleType2 = btnRuleType2;
    this.btnRuleType3 = btnRuleType3;
    this.btnRuleType4 = btnRuleType4;
    this.btnStart = btnStart;
    this.btnWechat = btnWechat;
    this.flowGameButtons = flowGameButtons;
    this.ivAiHintHelp = ivAiHintHelp;
    this.ivCustomAreaHelp = ivCustomAreaHelp;
    this.ivExchange = ivExchange;
    this.ivFlipCardHelp = ivFlipCardHelp;
    this.ivHomeTopTipClose = ivHomeTopTipClose;
    this.ivMingCardHelp = ivMingCardHelp;
    this.ivPlatformHelp = ivPlatformHelp;
    this.ivSettings = ivSettings;
    this.ivVip = ivVip;
    this.layoutAiHint = layoutAiHint;
    // Stores the binding object that bind built for the included layout, not the raw included view
    // itself.
    this.layoutCustom = layoutCustom;
    this.layoutCustomArea = layoutCustomArea;
    this.layoutCustomAreaRow = layoutCustomAreaRow;
    this.layoutFlipCard = layoutFlipCard;
    this.layoutFreeTrump = layoutFreeTrump;
    this.layoutFreeTrumpOptions = layoutFreeTrumpOptions;
    this.layoutHomeTopTip = layoutHomeTopTip;
    this.layoutMembershipInfo = layoutMembershipInfo;
    this.layoutMingCard = layoutMingCard;
    this.layoutScrollHint = layoutScrollHint;
    this.layoutWechatGroup = layoutWechatGroup;
    this.line1 = line1;
    this.line2 = line2;
    this.line3 = line3;
    this.line4 = line4;
    this.nestedScrollView = nestedScrollView;
    this.overlaySuggestionsMask = overlaySuggestionsMask;
    this.rgRuleType = rgRuleType;
    this.rvSuggestions = rvSuggestions;
    this.space1 = space1;
    this.space2 = space2;
    this.swAiHint = swAiHint;
    this.swCustomArea = swCustomArea;
    this.swFlipCard = swFlipCard;
    this.swFreeTrumpCard = swFreeTrumpCard;
    this.swMingCard = swMingCard;
    this.tvAiHintLabel = tvAiHintLabel;
    this.tvCannotRecognize = tvCannotRecognize;
    this.tvCustomAreaConfig = tvCustomAreaConfig;
    this.tvCustomAreaGuandanTip = tvCustomAreaGuandanTip;
    this.tvFlipCardLabel = tvFlipCardLabel;
    this.tvFreeTrump1 = tvFreeTrump1;
    this.tvFreeTrump3 = tvFreeTrump3;
    this.tvFreeTrump4 = tvFreeTrump4;
    this.tvFreeTrump8 = tvFreeTrump8;
    this.tvFreeTrumpLabel = tvFreeTrumpLabel;
    this.tvGameInfo = tvGameInfo;
    this.tvGameSelectLabel = tvGameSelectLabel;
    this.tvHomeTopTipContact = tvHomeTopTipContact;
    this.tvHomeTopTipWarn = tvHomeTopTipWarn;
    this.tvMembershipExpiryLine1 = tvMembershipExpiryLine1;
    this.tvMembershipExpiryLine2 = tvMembershipExpiryLine2;
    this.tvMembershipType = tvMembershipType;
    this.tvMingCardLabel = tvMingCardLabel;
    this.tvParamsLabel = tvParamsLabel;
    this.tvPlatformLabel = tvPlatformLabel;
    this.tvPlatformName = tvPlatformName;
    this.tvQuestion = tvQuestion;
    this.tvScrollHintArrow = tvScrollHintArrow;
    this.tvScrollHintText = tvScrollHintText;
    this.tvSuggestionsTip = tvSuggestionsTip;
    this.tvVersion = tvVersion;
    this.viewScrollHintFade = viewScrollHintFade;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // This is the view to pass to setContentView or to add to a parent. Every child held in the
    // fields lies beneath it.
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no LayoutParams from a parent. The result stays
   * detached until the caller attaches getRoot somewhere.
   */
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent with attachToParent false means the addView branch in the overload
    // below never runs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. With true, LayoutInflater.inflate would return parent
    // instead of the new layout root, and bind would then search the wrong tree. Passing parent
    // still lets the inflater build LayoutParams for the root that suit the parent's type.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    // Attaching is done by hand instead. If attachToParent is true, parent must be non-null,
    // because addView is called on it directly; with a null parent this throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach. So if a required view is missing, the root has already been
    // added to parent by the time the exception leaves this method.
    return bind(root);
  }

  /**
   * Works on any existing root, for example one inflated elsewhere, as long as every required ID
   * is found beneath it. A missing view makes it throw NullPointerException. If all views are
   * found but the root is not a ConstraintLayout, it throws ClassCastException at the final cast.
   */
  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one ends the lookup with an exception.
    int id;
    // The labeled block lets any failed check jump straight to the error code that follows it.
    // Because id is set before every lookup, it always holds the ID that failed after a break. For
    // example, if btnGame3 is absent, the five lookups before it succeed, the break leaves id
    // equal to R.id.btnGame3, and the error message names btnGame3.
    missingId: {
      // This layout ID uses underscores while the field uses camelCase. Renaming the ID in the
      // layout means changing this R.id reference as well.
      id = R.id.barrier_after_switches;
      // findChildViewById is generic, so its result is cast to the declared type at this
      // assignment. A view that has this ID but a different class throws ClassCastException here
      // instead of taking the missingId path.
      Barrier barrierAfterSwitches = ViewBindings.findChildViewById(rootView, id);
      if (barrierAfterSwitches == null) {
        break missingId;
      }

      id = R.id.barrierHomeHeaderBottom;
      Barrier barrierHomeHeaderBottom = ViewBindings.findChildViewById(rootView, id);
      if (barrierHomeHeaderBottom == null) {
        break missingId;
      }

      id = R.id.btnCustomGame;
      CardView btnCustomGame = ViewBindings.findChildViewById(rootView, id);
      if (btnCustomGame == null) {
        break missingId;
      }

      id = R.id.btnGame1;
      CardView btnGame1 = ViewBindings.findChildViewById(rootView, id);
      if (btnGame1 == null) {
        break missingId;
      }

      id = R.id.btnGame2;
      CardView btnGame2 = ViewBindings.findChildViewById(rootView, id);
      if (btnGame2 == null) {
        break missingId;
      }

      id = R.id.btnGame3;
      CardView btnGame3 = ViewBindings.findChildViewById(rootView, id);
      if (btnGame3 == null) {
        break missingId;
      }

      id = R.id.btnGame4;
      CardView btnGame4 = ViewBindings.findChildViewById(rootView, id);
      if (btnGame4 == null) {
        break missingId;
      }

      id = R.id.btnGame5;
      CardView btnGame5 = ViewBindings.findChildViewById(rootView, id);
      if (btnGame5 == null) {
        break missingId;
      }

      id = R.id.btnGame6;
      CardView btnGame6 = ViewBindings.findChildViewById(rootView, id);
      if (btnGame6 == null) {
        break missingId;
      }

      id = R.id.btnGame7;
      CardView btnGame7 = ViewBindings.findChildViewById(rootView, id);
      if (btnGame7 == null) {
        break missingId;
      }

      id = R.id.btnGame8;
      CardView btnGame8 = ViewBindings.findChildViewById(rootView, id);
      if (btnGame8 == null) {
        break missingId;
      }

      id = R.id.btnGame9;
      CardView btnGame9 = ViewBindings.findChildViewById(rootView, id);
      if (btnGame9 == null) {
        break missingId;
      }

      id = R.id.btnOrientation;
      Button btnOrientation = ViewBindings.findChildViewById(rootView, id);
      if (btnOrientation == null) {
        break missingId;
      }

      id = R.id.btnPlayerCount;
      Button btnPlayerCount = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayerCount == null) {
        break missingId;
      }

      id = R.id.btnRuleType1;
      RadioButton btnRuleType1 = ViewBindings.findChildViewById(rootView, id);
      if (btnRuleType1 == null) {
        break missingId;
      }

      id = R.id.btnRuleType2;
      RadioButton btnRuleType2 = ViewBindings.findChildViewById(rootView, id);
      if (btnRuleType2 == null) {
        break missingId;
      }

      id = R.id.btnRuleType3;
      RadioButton btnRuleType3 = ViewBindings.findChildViewById(rootView, id);
      if (btnRuleType3 == null) {
        break missingId;
      }

      id = R.id.btnRuleType4;
      RadioButton btnRuleType4 = ViewBindings.findChildViewById(rootView, id);
      if (btnRuleType4 == null) {
        break missingId;
      }

      id = R.id.btnStart;
      AnimatedButtonView btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.btnWechat;
      ImageView btnWechat = ViewBindings.findChildViewById(rootView, id);
      if (btnWechat == null) {
        break missingId;
      }

      id = R.id.flowGameButtons;
      Flow flowGameButtons = ViewBindings.findChildViewById(rootView, id);
      if (flowGameButtons == null) {
        break missingId;
      }

      id = R.id.ivAiHintHelp;
      ImageView ivAiHintHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivAiHintHelp == null) {
        break missingId;
      }

      id = R.id.ivCustomAreaHelp;
      ImageView ivCustomAreaHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivCustomAreaHelp == null) {
        break missingId;
      }

      id = R.id.ivExchange;
      ImageView ivExchange = ViewBindings.findChildViewById(rootView, id);
      if (ivExchange == null) {
        break missingId;
      }

      id = R.id.ivFlipCardHelp;
      ImageView ivFlipCardHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivFlipCardHelp == null) {
        break missingId;
      }

      id = R.id.ivHomeTopTipClose;
      ImageView ivHomeTopTipClose = ViewBindings.findChildViewById(rootView, id);
      if (ivHomeTopTipClose == null) {
        break missingId;
      }

      id = R.id.ivMingCardHelp;
      ImageView ivMingCardHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivMingCardHelp == null) {
        break missingId;
      }

      id = R.id.ivPlatformHelp;
      ImageView ivPlatformHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivPlatformHelp == null) {
        break missingId;
      }

      id = R.id.ivSettings;
      ImageView ivSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivSettings == null) {
        break missingId;
      }

      id = R.id.ivVip;
      ImageView ivVip = ViewBindings.findChildViewById(rootView, id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.layoutAiHint;
      LinearLayout layoutAiHint = ViewBindings.findChildViewById(rootView, id);
      if (layoutAiHint == null) {
        break missingId;
      }

      id = R.id.layout_custom;
      // The included layout's root is looked up as a plain View, because only its ID is needed
      // here. Mapping its children is left to LayoutCustomBinding.bind.
      View layout_custom = ViewBindings.findChildViewById(rootView, id);
      if (layout_custom == null) {
        break missingId;
      }
      // Anything LayoutCustomBinding.bind throws is not caught here. It leaves this method
      // directly rather than through the missingId message below.
      LayoutCustomBinding layoutCustom = LayoutCustomBinding.bind(layout_custom);

      id = R.id.layoutCustomArea;
      LinearLayout layoutCustomArea = ViewBindings.findChildViewById(rootView, id);
      if (layoutCustomArea == null) {
        break missingId;
      }

      id = R.id.layoutCustomAreaRow;
      LinearLayout layoutCustomAreaRow = ViewBindings.findChildViewById(rootView, id);
      if (layoutCustomAreaRow == null) {
        break missingId;
      }

      // Another ID written with underscores, mapped to the camelCase field layoutFlipCard.
      id = R.id.layout_flip_card;
      LinearLayout layoutFlipCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutFlipCard == null) {
        break missingId;
      }

      id = R.id.layoutFreeTrump;
      LinearLayout layoutFreeTrump = ViewBindings.findChildViewById(rootView, id);
      if (layoutFreeTrump == null) {
        break missingId;
      }

      id = R.id.layoutFreeTrumpOptions;
      LinearLayout layoutFreeTrumpOptions = ViewBindings.findChildViewById(rootView, id);
      if (layoutFreeTrumpOptions == null) {
        break missingId;
      }

      id = R.id.layoutHomeTopTip;
      LinearLayout layoutHomeTopTip = ViewBindings.findChildViewById(rootView, id);
      if (layoutHomeTopTip == null) {
        break missingId;
      }

      id = R.id.layoutMembershipInfo;
      LinearLayout layoutMembershipInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutMembershipInfo == null) {
        break missingId;
      }

      id = R.id.layoutMingCard;
      LinearLayout layoutMingCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutMingCard == null) {
        break missingId;
      }

      id = R.id.layoutScrollHint;
      LinearLayout layoutScrollHint = ViewBindings.findChildViewById(rootView, id);
      if (layoutScrollHint == null) {
        break missingId;
      }

      id = R.id.layoutWechatGroup;
      LinearLayout layoutWechatGroup = ViewBindings.findChildViewById(rootView, id);
      if (layoutWechatGroup == null) {
        break missingId;
      }

      id = R.id.line1;
      View line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.line3;
      View line3 = ViewBindings.findChildViewById(rootView, id);
      if (line3 == null) {
        break missingId;
      }

      id = R.id.line4;
      View line4 = ViewBindings.findChildViewById(rootView, id);
      if (line4 == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.overlaySuggestionsMask;
      View overlaySuggestionsMask = ViewBindings.findChildViewById(rootView, id);
      if (overlaySuggestionsMask == null) {
        break missingId;
      }

      id = R.id.rgRuleType;
      RadioGroup rgRuleType = ViewBindings.findChildViewById(rootView, id);
      if (rgRuleType == null) {
        break missingId;
      }

      id = R.id.rvSuggestions;
      RecyclerView rvSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (rvSuggestions == null) {
        break missingId;
      }

      id = R.id.space1;
      Space space1 = ViewBindings.findChildViewById(rootView, id);
      if (space1 == null) {
        break missingId;
      }

      id = R.id.space2;
      Space space2 = ViewBindings.findChildViewById(rootView, id);
      if (space2 == null) {
        break missingId;
      }

      id = R.id.swAiHint;
      CustomSwitch swAiHint = ViewBindings.findChildViewById(rootView, id);
      if (swAiHint == null) {
        break missingId;
      }

      id = R.id.swCustomArea;
      CustomSwitch swCustomArea = ViewBindings.findChildViewById(rootView, id);
      if (swCustomArea == null) {
        break missingId;
      }

      id = R.id.swFlipCard;
      CustomSwitch swFlipCard = ViewBindings.findChildViewById(rootView, id);
      if (swFlipCard == null) {
        break missingId;
      }

      id = R.id.swFreeTrumpCard;
      CustomSwitch swFreeTrumpCard = ViewBindings.findChildViewById(rootView, id);
      if (swFreeTrumpCard == null) {
        break missingId;
      }

      id = R.id.swMingCard;
      CustomSwitch swMingCard = ViewBindings.findChildViewById(rootView, id);
      if (swMingCard == null) {
        break missingId;
      }

      id = R.id.tvAiHintLabel;
      TextView tvAiHintLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAiHintLabel == null) {
        break missingId;
      }

      id = R.id.tvCannotRecognize;
      TextView tvCannotRecognize = ViewBindings.findChildViewById(rootView, id);
      if (tvCannotRecognize == null) {
        break missingId;
      }

      id = R.id.tvCustomAreaConfig;
      TextView tvCustomAreaConfig = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomAreaConfig == null) {
        break missingId;
      }

      id = R.id.tvCustomAreaGuandanTip;
      TextView tvCustomAreaGuandanTip = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomAreaGuandanTip == null) {
        break missingId;
      }

      id = R.id.tvFlipCardLabel;
      TextView tvFlipCardLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFlipCardLabel == null) {
        break missingId;
      }

      id = R.id.tvFreeTrump1;
      TextView tvFreeTrump1 = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeTrump1 == null) {
        break missingId;
      }

      id = R.id.tvFreeTrump3;
      TextView tvFreeTrump3 = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeTrump3 == null) {
        break missingId;
      }

      id = R.id.tvFreeTrump4;
      TextView tvFreeTrump4 = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeTrump4 == null) {
        break missingId;
      }

      id = R.id.tvFreeTrump8;
      TextView tvFreeTrump8 = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeTrump8 == null) {
        break missingId;
      }

      id = R.id.tvFreeTrumpLabel;
      TextView tvFreeTrumpLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeTrumpLabel == null) {
        break missingId;
      }

      id = R.id.tvGameInfo;
      TextView tvGameInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvGameInfo == null) {
        break missingId;
      }

      id = R.id.tvGameSelectLabel;
      TextView tvGameSelectLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvGameSelectLabel == null) {
        break missingId;
      }

      id = R.id.tvHomeTopTipContact;
      TextView tvHomeTopTipContact = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeTopTipContact == null) {
        break missingId;
      }

      id = R.id.tvHomeTopTipWarn;
      TextView tvHomeTopTipWarn = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeTopTipWarn == null) {
        break missingId;
      }

      id = R.id.tvMembershipExpiryLine1;
      TextView tvMembershipExpiryLine1 = ViewBindings.findChildViewById(rootView, id);
      if (tvMembershipExpiryLine1 == null) {
        break missingId;
      }

      id = R.id.tvMembershipExpiryLine2;
      TextView tvMembershipExpiryLine2 = ViewBindings.findChildViewById(rootView, id);
      if (tvMembershipExpiryLine2 == null) {
        break missingId;
      }

      id = R.id.tvMembershipType;
      TextView tvMembershipType = ViewBindings.findChildViewById(rootView, id);
      if (tvMembershipType == null) {
        break missingId;
      }

      id = R.id.tvMingCardLabel;
      TextView tvMingCardLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvMingCardLabel == null) {
        break missingId;
      }

      id = R.id.tvParamsLabel;
      TextView tvParamsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvParamsLabel == null) {
        break missingId;
      }

      id = R.id.tvPlatformLabel;
      TextView tvPlatformLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPlatformLabel == null) {
        break missingId;
      }

      // The layout must declare an EditText, or a subclass of it, under this ID. A plain TextView
      // here would make this assignment throw ClassCastException.
      id = R.id.tvPlatformName;
      EditText tvPlatformName = ViewBindings.findChildViewById(rootView, id);
      if (tvPlatformName == null) {
        break missingId;
      }

      id = R.id.tvQuestion;
      TextView tvQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestion == null) {
        break missingId;
      }

      id = R.id.tvScrollHintArrow;
      TextView tvScrollHintArrow = ViewBindings.findChildViewById(rootView, id);
      if (tvScrollHintArrow == null) {
        break missingId;
      }

      id = R.id.tvScrollHintText;
      TextView tvScrollHintText = ViewBindings.findChildViewById(rootView, id);
      if (tvScrollHintText == null) {
        break missingId;
      }

      id = R.id.tvSuggestionsTip;
      TextView tvSuggestionsTip = ViewBindings.findChildViewById(rootView, id);
      if (tvSuggestionsTip == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.viewScrollHintFade;
      View viewScrollHintFade = ViewBindings.findChildViewById(rootView, id);
      if (viewScrollHintFade == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded. The cast to ConstraintLayout happens only
      // now, so a root of the wrong type fails only after all its children were found. Arguments
      // must stay in constructor order.
      return new ActivityHomeBinding((ConstraintLayout) rootView, barrierAfterSwitches,
          barrierHomeHeaderBottom, btnCustomGame, btnGame1, btnGame2, btnGame3, btnGame4, btnGame5,
          btnGame6, btnGame7, btnGame8, btnGame9, btnOrientation, btnPlayerCount, btnRuleType1,
          btnRuleType2, btnRuleType3, btnRuleType4, btnStart, btnWechat, flowGameButtons,
          ivAiHintHelp, ivCustomAreaHelp, ivExchange, ivFlipCardHelp, ivHomeTopTipClose,
          ivMingCardHelp, ivPlatformHelp, ivSettings, ivVip, layoutAiHint, layoutCustom,
          layoutCustomArea, layoutCustomAreaRow, layoutFlipCard, layoutFreeTrump,
          layoutFreeTrumpOptions, layoutHomeTopTip, layoutMembershipInfo, layoutMingCard,
          layoutScrollHint, layoutWechatGroup, line1, line2, line3, line4, nestedScrollView,
          overlaySuggestionsMask, rgRuleType, rvSuggestions, space1, space2, swAiHint,
          swCustomArea, swFlipCard, swFreeTrumpCard, swMingCard, tvAiHintLabel, tvCannotRecognize,
          tvCustomAreaConfig, tvCustomAreaGuandanTip, tvFlipCardLabel, tvFreeTrump1, tvFreeTrump3,
          tvFreeTrump4, tvFreeTrump8, tvFreeTrumpLabel, tvGameInfo, tvGameSelectLabel,
          tvHomeTopTipContact, tvHomeTopTipWarn, tvMembershipExpiryLine1, tvMembershipExpiryLine2,
          tvMembershipType, tvMingCardLabel, tvParamsLabel, tvPlatformLabel, tvPlatformName,
          tvQuestion, tvScrollHintArrow, tvScrollHintText, tvSuggestionsTip, tvVersion,
          viewScrollHintFade);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name, so the message shows the layout ID as text rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views are reported as a NullPointerException, so a caller catching by type must
    // catch that. The message is the fixed prefix followed by the resource name, for example
    // ending in id/btnGame3 when that view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
