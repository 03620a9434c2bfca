/*
 * Holds typed references to the views of the layout_custom layout: a ConstraintLayout root, a Flow
 * helper, sixteen chips and a touch-hint TextView. Each chip is a LinearLayout container with a
 * count TextView and a label TextView. Callers get an instance from inflate, which builds the view
 * tree and passes it to bind, or call bind directly on a tree that is already inflated. bind looks
 * up every required child by id in a fixed order and either returns a binding with all fields set
 * or throws on the first id it cannot find, so no field is ever left null. The binding keeps no
 * other state.
 */
package com.garrorix.cardrecorder.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garrorix.cardrecorder.R;

public final class LayoutCustomBinding implements ViewBinding {
  /**
   * The root passed to bind, typed as ConstraintLayout because bind casts it to that type; it is
   * private and reached only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by the cards_flow id like every other view, so a layout without that id fails to bind
   * even though the Flow is only a layout helper inside the root.
   */
  @NonNull
  public final Flow cardsFlow;

  /**
   * Each chip is a triple: the container found by its id (here chip_10), then the count and label
   * TextViews found by the same id with _count and _label appended.
   */
  @NonNull
  public final LinearLayout chip10;

  /**
   * The binding only holds this TextView; bind sets none of the chip text, so any count shown is
   * up to the caller.
   */
  @NonNull
  public final TextView chip10Count;

  @NonNull
  public final TextView chip10Label;

  /**
   * Fields follow the ids in case-insensitive sorted order, which is why chip10 comes before chip2
   * here; chips 2 through 9 repeat the chip_10 triple with their own ids.
   */
  @NonNull
  public final LinearLayout chip2;

  @NonNull
  public final TextView chip2Count;

  @NonNull
  public final TextView chip2Label;

  @NonNull
  public final LinearLayout chip3;

  @NonNull
  public final TextView chip3Count;

  @NonNull
  public final TextView chip3Label;

  @NonNull
  public final LinearLayout chip4;

  @NonNull
  public final TextView chip4Count;

  @NonNull
  public final TextView chip4Label;

  @NonNull
  public final LinearLayout chip5;

  @NonNull
  public final TextView chip5Count;

  @NonNull
  public final TextView chip5Label;

  @NonNull
  public final LinearLayout chip6;

  @NonNull
  public final TextView chip6Count;

  @NonNull
  public final TextView chip6Label;

  @NonNull
  public final LinearLayout chip7;

  @NonNull
  public final TextView chip7Count;

  @NonNull
  public final TextView chip7Label;

  @NonNull
  public final LinearLayout chip8;

  @NonNull
  public final TextView chip8Count;

  @NonNull
  public final TextView chip8Label;

  @NonNull
  public final LinearLayout chip9;

  @NonNull
  public final TextView chip9Count;

  @NonNull
  public final TextView chip9Label;

  /**
   * The id keeps the upper-case letter (chip_A, chip_A_count, chip_A_label), and the field name
   * drops the underscores to give chipA, chipACount and chipALabel.
   */
  @NonNull
  public final LinearLayout chipA;

  @NonNull
  public final TextView chipACount;

  @NonNull
  public final TextView chipALabel;

  /**
   * Looked up by chip_huapai, chip_huapai_count and chip_huapai_label; it sorts between chip_A and
   * chip_J because the ordering ignores case.
   */
  @NonNull
  public final LinearLayout chipHuapai;

  @NonNull
  public final TextView chipHuapaiCount;

  @NonNull
  public final TextView chipHuapaiLabel;

  @NonNull
  public final LinearLayout chipJ;

  @NonNull
  public final TextView chipJCount;

  @NonNull
  public final TextView chipJLabel;

  /**
   * The multi-word id chip_joker_black becomes the camel-case field chipJokerBlack, and its _count
   * and _label views follow the same rule.
   */
  @NonNull
  public final LinearLayout chipJokerBlack;

  @NonNull
  public final TextView chipJokerBlackCount;

  @NonNull
  public final TextView chipJokerBlackLabel;

  /**
   * Same triple as chipJokerBlack, under the ids chip_joker_red, chip_joker_red_count and
   * chip_joker_red_label.
   */
  @NonNull
  public final LinearLayout chipJokerRed;

  @NonNull
  public final TextView chipJokerRedCount;

  @NonNull
  public final TextView chipJokerRedLabel;

  @NonNull
  public final LinearLayout chipK;

  @NonNull
  public final TextView chipKCount;

  @NonNull
  public final TextView chipKLabel;

  @NonNull
  public final LinearLayout chipQ;

  @NonNull
  public final TextView chipQCount;

  @NonNull
  public final TextView chipQLabel;

  /**
   * Its id tvCustomTouchHint is already camel case, so the field and the id share one name; it is
   * the last view bind looks up.
   */
  @NonNull
  public final TextView tvCustomTouchHint;

  /**
   * Private, so bind is the only way to build an instance. The 51 arguments are positional and
   * many share the type TextView, so adding a view means keeping the field list, this parameter
   * list and the argument list in bind in the same sorted order; a swapped pair of TextViews would
   * still compile.
   */
  private LayoutCustomBinding(@NonNull ConstraintLayout rootView, @NonNull Flow cardsFlow,
      @NonNull LinearLayout chip10, @NonNull TextView chip10Count, @NonNull TextView chip10Label,
      @NonNull LinearLayout chip2, @NonNull TextView chip2Count, @NonNull TextView chip2Label,
      @NonNull LinearLayout chip3, @NonNull TextView chip3Count, @NonNull TextView chip3Label,
      @NonNull LinearLayout chip4, @NonNull TextView chip4Count, @NonNull TextView chip4Label,
      @NonNull LinearLayout chip5, @NonNull TextView chip5Count, @NonNull TextView chip5Label,
      @NonNull LinearLayout chip6, @NonNull TextView chip6Count, @NonNull TextView chip6Label,
      @NonNull LinearLayout chip7, @NonNull TextView chip7Count, @NonNull TextView chip7Label,
      @NonNull LinearLayout chip8, @NonNull TextView chip8Count, @NonNull TextView chip8Label,
      @NonNull LinearLayout chip9, @NonNull TextView chip9Count, @NonNull TextView chip9Label,
      @NonNull LinearLayout chipA, @NonNull TextView chipACount, @NonNull TextView chipALabel,
      @NonNull LinearLayout chipHuapai, @NonNull TextView chipHuapaiCount,
      @NonNull TextView chipHuapaiLabel, @NonNull LinearLayout chipJ, @NonNull TextView chipJCount,
      @NonNull TextView chipJLabel, @NonNull LinearLayout chipJokerBlack,
      @NonNull TextView chipJokerBlackCount, @NonNull TextView chipJokerBlackLabel,
      @NonNull LinearLayout chipJokerRed, @NonNull TextView chipJokerRedCount,
      @NonNull TextView chipJokerRedLabel, @NonNull LinearLayout chipK, @NonNull TextView chipKCount,
      @NonNull TextView chipKLabel, @NonNull LinearLayout chipQ, @NonNull TextView chipQCount,
      @NonNull TextView chipQLabel, @NonNull TextView tvCustomTouchHint) {
    // Stores each reference as given without checks, since bind has already rejected any null
    // lookup before calling this constructor.
    this.rootView = rootView;
    this.cardsFlow = cardsFlow;
    this.chip10 = chip10;
    this.chip10Count = chip10Count;
    this.chip10Label = chip10Label;
    this.chip2 = chip2;
    this.chip2Count = chip2Count;
    this.chip2Label = chip2Label;
    this.chip3 = chip3;
    this.chip3Count = chip3Count;
    this.chip3Label = chip3Label;
    this.chip4 = chip4;
    this.chip4Count = chip4Count;
    this.chip4Label = chip4Label;
    this.chip5 = chip5;
    this.chip5Count = chip5Count;
    this.chip5Label = chip5Label;
    this.chip6 = chip6;
    this.chip6Count = chip6Count;
    this.chip6Label = chip6Label;
    this.chip7 = chip7;
    this.chip7Count = chip7Count;
    this.chip7Label = chip7Label;
    this.chip8 = chip8;
    this.chip8Count = chip8Count;
    this.chip8Label = chip8Label;
    this.chip9 = chip9;
    this.chip9Count = chip9Count;
    this.chip9Label = chip9Label;
    this.chipA = chipA;
    this.chipACount = chipACount;
    this.chipALabel = chipALabel;
    this.chipHuapai = chipHuapai;
    this.chipHuapaiCount = chipHuapaiCount;
    this.chipHuapaiLabel = chipHuapaiLabel;
    this.chipJ = chipJ;
    this.chipJCount = chipJCount;
    this.chipJLabel = chipJLabel;
    this.chipJokerBlack = chipJokerBlack;
    this.chipJokerBlackCount = chipJokerBlackCount;
    this.chipJokerBlackLabel = chipJokerBlackLabel;
    this.chipJokerRed = chipJokerRed;
    this.chipJokerRedCount = chipJokerRedCount;
    this.chipJokerRedLabel = chipJokerRedLabel;
    this.chipK = chipK;
    this.chipKCount = chipKCount;
    this.chipKLabel = chipKLabel;
    this.chipQ = chipQ;
    this.chipQCount = chipQCount;
    this.chipQLabel = chipQLabel;
    this.tvCustomTouchHint = tvCustomTouchHint;
  }

  /**
   * The covariant return type ConstraintLayout lets callers use layout-specific methods on the
   * root without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach, so the root gets no layout params from a
   * container; the caller must add getRoot() to a view hierarchy itself.
   */
  @NonNull
  public static LayoutCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates layout_custom and binds it. If attachToParent is true, parent must be non-null,
   * because parent.addView is then called on it and a null parent throws NullPointerException.
   */
  @NonNull
  public static LayoutCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build layout params from parent
    // while still returning the inflated root rather than the parent; the explicit addView below
    // does the attaching, so bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.layout_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If the inflated layout lacks any required id, bind throws, and when attachToParent was true
    // the root has already been added to parent by then.
    return bind(root);
  }

  /**
   * Works on any view tree holding all the required ids, not only one made by inflate. rootView
   * must itself be a ConstraintLayout, or the cast at the end throws ClassCastException.
   */
  @NonNull
  public static LayoutCustomBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup and left unchanged by a break, so after the block it holds the
    // id of the first view not found; a full match returns from inside the block and never reaches
    // the code after it.
    missingId: {
      id = R.id.cards_flow;
      // findChildViewById searches the views beneath rootView and returns null when none has the
      // id. If a view with the id exists but is not a Flow, the assignment throws
      // ClassCastException instead of taking the missing-id path.
      Flow cardsFlow = ViewBindings.findChildViewById(rootView, id);
      if (cardsFlow == null) {
        break missingId;
      }

      // Lookups run in the same sorted order as the fields, so which id is reported depends on
      // that order: with both chip_10 and chip_2 absent, the exception names chip_10 because it is
      // checked first.
      id = R.id.chip_10;
      LinearLayout chip10 = ViewBindings.findChildViewById(rootView, id);
      if (chip10 == null) {
        break missingId;
      }

      // Each count and label is checked on its own, so a chip container that is present but
      // missing its count view still fails with the chip_10_count id.
      id = R.id.chip_10_count;
      TextView chip10Count = ViewBindings.findChildViewById(rootView, id);
      if (chip10Count == null) {
        break missingId;
      }

      id = R.id.chip_10_label;
      TextView chip10Label = ViewBindings.findChildViewById(rootView, id);
      if (chip10Label == null) {
        break missingId;
      }

      id = R.id.chip_2;
      LinearLayout chip2 = ViewBindings.findChildViewById(rootView, id);
      if (chip2 == null) {
        break missingId;
      }

      id = R.id.chip_2_count;
      TextView chip2Count = ViewBindings.findChildViewById(rootView, id);
      if (chip2Count == null) {
        break missingId;
      }

      id = R.id.chip_2_label;
      TextView chip2Label = ViewBindings.findChildViewById(rootView, id);
      if (chip2Label == null) {
        break missingId;
      }

      id = R.id.chip_3;
      LinearLayout chip3 = ViewBindings.findChildViewById(rootView, id);
      if (chip3 == null) {
        break missingId;
      }

      id = R.id.chip_3_count;
      TextView chip3Count = ViewBindings.findChildViewById(rootView, id);
      if (chip3Count == null) {
        break missingId;
      }

      id = R.id.chip_3_label;
      TextView chip3Label = ViewBindings.findChildViewById(rootView, id);
      if (chip3Label == null) {
        break missingId;
      }

      id = R.id.chip_4;
      LinearLayout chip4 = ViewBindings.findChildViewById(rootView, id);
      if (chip4 == null) {
        break missingId;
      }

      id = R.id.chip_4_count;
      TextView chip4Count = ViewBindings.findChildViewById(rootView, id);
      if (chip4Count == null) {
        break missingId;
      }

      id = R.id.chip_4_label;
      TextView chip4Label = ViewBindings.findChildViewById(rootView, id);
      if (chip4Label == null) {
        break missingId;
      }

      id = R.id.chip_5;
      LinearLayout chip5 = ViewBindings.findChildViewById(rootView, id);
      if (chip5 == null) {
        break missingId;
      }

      id = R.id.chip_5_count;
      TextView chip5Count = ViewBindings.findChildViewById(rootView, id);
      if (chip5Count == null) {
        break missingId;
      }

      id = R.id.chip_5_label;
      TextView chip5Label = ViewBindings.findChildViewById(rootView, id);
      if (chip5Label == null) {
        break missingId;
      }

      id = R.id.chip_6;
      LinearLayout chip6 = ViewBindings.findChildViewById(rootView, id);
      if (chip6 == null) {
        break missingId;
      }

      id = R.id.chip_6_count;
      TextView chip6Count = ViewBindings.findChildViewById(rootView, id);
      if (chip6Count == null) {
        break missingId;
      }

      id = R.id.chip_6_label;
      TextView chip6Label = ViewBindings.findChildViewById(rootView, id);
      if (chip6Label == null) {
        break missingId;
      }

      id = R.id.chip_7;
      LinearLayout chip7 = ViewBindings.findChildViewById(rootView, id);
      if (chip7 == null) {
        break missingId;
      }

      id = R.id.chip_7_count;
      TextView chip7Count = ViewBindings.findChildViewById(rootView, id);
      if (chip7Count == null) {
        break missingId;
      }

      id = R.id.chip_7_label;
      TextView chip7Label = ViewBindings.findChildViewById(rootView, id);
      if (chip7Label == null) {
        break missingId;
      }

      id = R.id.chip_8;
      LinearLayout chip8 = ViewBindings.findChildViewById(rootView, id);
      if (chip8 == null) {
        break missingId;
      }

      id = R.id.chip_8_count;
      TextView chip8Count = ViewBindings.findChildViewById(rootView, id);
      if (chip8Count == null) {
        break missingId;
      }

      id = R.id.chip_8_label;
      TextView chip8Label = ViewBindings.findChildViewById(rootView, id);
      if (chip8Label == null) {
        break missingId;
      }

      id = R.id.chip_9;
      LinearLayout chip9 = ViewBindings.findChildViewById(rootView, id);
      if (chip9 == null) {
        break missingId;
      }

      id = R.id.chip_9_count;
      TextView chip9Count = ViewBindings.findChildViewById(rootView, id);
      if (chip9Count == null) {
        break missingId;
      }

      id = R.id.chip_9_label;
      TextView chip9Label = ViewBindings.findChildViewById(rootView, id);
      if (chip9Label == null) {
        break missingId;
      }

      // The R.id field must match the layout id exactly, case included; a layout that names the
      // view chip_a would not match chip_A.
      id = R.id.chip_A;
      LinearLayout chipA = ViewBindings.findChildViewById(rootView, id);
      if (chipA == null) {
        break missingId;
      }

      id = R.id.chip_A_count;
      TextView chipACount = ViewBindings.findChildViewById(rootView, id);
      if (chipACount == null) {
        break missingId;
      }

      id = R.id.chip_A_label;
      TextView chipALabel = ViewBindings.findChildViewById(rootView, id);
      if (chipALabel == null) {
        break missingId;
      }

      // The chip_huapai triple is looked up between chip_A and chip_J, matching the field order.
      id = R.id.chip_huapai;
      LinearLayout chipHuapai = ViewBindings.findChildViewById(rootView, id);
      if (chipHuapai == null) {
        break missingId;
      }

      id = R.id.chip_huapai_count;
      TextView chipHuapaiCount = ViewBindings.findChildViewById(rootView, id);
      if (chipHuapaiCount == null) {
        break missingId;
      }

      id = R.id.chip_huapai_label;
      TextView chipHuapaiLabel = ViewBindings.findChildViewById(rootView, id);
      if (chipHuapaiLabel == null) {
        break missingId;
      }

      id = R.id.chip_J;
      LinearLayout chipJ = ViewBindings.findChildViewById(rootView, id);
      if (chipJ == null) {
        break missingId;
      }

      id = R.id.chip_J_count;
      TextView chipJCount = ViewBindings.findChildViewById(rootView, id);
      if (chipJCount == null) {
        break missingId;
      }

      id = R.id.chip_J_label;
      TextView chipJLabel = ViewBindings.findChildViewById(rootView, id);
      if (chipJLabel == null) {
        break missingId;
      }

      // The two joker triples are checked black first, then red, before chip_K and chip_Q.
      id = R.id.chip_joker_black;
      LinearLayout chipJokerBlack = ViewBindings.findChildViewById(rootView, id);
      if (chipJokerBlack == null) {
        break missingId;
      }

      id = R.id.chip_joker_black_count;
      TextView chipJokerBlackCount = ViewBindings.findChildViewById(rootView, id);
      if (chipJokerBlackCount == null) {
        break missingId;
      }

      id = R.id.chip_joker_black_label;
      TextView chipJokerBlackLabel = ViewBindings.findChildViewById(rootView, id);
      if (chipJokerBlackLabel == null) {
        break missingId;
      }

      id = R.id.chip_joker_red;
      LinearLayout chipJokerRed = ViewBindings.findChildViewById(rootView, id);
      if (chipJokerRed == null) {
        break missingId;
      }

      id = R.id.chip_joker_red_count;
      TextView chipJokerRedCount = ViewBindings.findChildViewById(rootView, id);
      if (chipJokerRedCount == null) {
        break missingId;
      }

      id = R.id.chip_joker_red_label;
      TextView chipJokerRedLabel = ViewBindings.findChildViewById(rootView, id);
      if (chipJokerRedLabel == null) {
        break missingId;
      }

      id = R.id.chip_K;
      LinearLayout chipK = ViewBindings.findChildViewById(rootView, id);
      if (chipK == null) {
        break missingId;
      }

      id = R.id.chip_K_count;
      TextView chipKCount = ViewBindings.findChildViewById(rootView, id);
      if (chipKCount == null) {
        break missingId;
      }

      id = R.id.chip_K_label;
      TextView chipKLabel = ViewBindings.findChildViewById(rootView, id);
      if (chipKLabel == null) {
        break missingId;
      }

      id = R.id.chip_Q;
      LinearLayout chipQ = ViewBindings.findChildViewById(rootView, id);
      if (chipQ == null) {
        break missingId;
      }

      id = R.id.chip_Q_count;
      TextView chipQCount = ViewBindings.findChildViewById(rootView, id);
      if (chipQCount == null) {
        break missingId;
      }

      id = R.id.chip_Q_label;
      TextView chipQLabel = ViewBindings.findChildViewById(rootView, id);
      if (chipQLabel == null) {
        break missingId;
      }

      // The last lookup; reaching the return below means all 50 child views were found.
      id = R.id.tvCustomTouchHint;
      TextView tvCustomTouchHint = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomTouchHint == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after all lookups succeed, so a layout that both
      // lacks an id and has a different root type reports the missing id, not the wrong type.
      return new LayoutCustomBinding((ConstraintLayout) rootView, cardsFlow, chip10, chip10Count,
          chip10Label, chip2, chip2Count, chip2Label, chip3, chip3Count, chip3Label, chip4,
          chip4Count, chip4Label, chip5, chip5Count, chip5Label, chip6, chip6Count, chip6Label,
          chip7, chip7Count, chip7Label, chip8, chip8Count, chip8Label, chip9, chip9Count,
          chip9Label, chipA, chipACount, chipALabel, chipHuapai, chipHuapaiCount, chipHuapaiLabel,
          chipJ, chipJCount, chipJLabel, chipJokerBlack, chipJokerBlackCount, chipJokerBlackLabel,
          chipJokerRed, chipJokerRedCount, chipJokerRedLabel, chipK, chipKCount, chipKLabel,
          chipQ, chipQCount, chipQLabel, tvCustomTouchHint);
    }
    // getResourceName returns the full "package:type/entry" form. For example, it returns
    // "com.garrorix.cardrecorder:id/chip_10" when chip_10 is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by that resource name. NullPointerException is
    // thrown so that no caller ever receives a binding with a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
