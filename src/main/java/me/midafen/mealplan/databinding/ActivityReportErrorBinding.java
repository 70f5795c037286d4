/*
 * Holds final references to the views of activity_report_error. These are a comment EditText, a
 * send Button, a note TextView, and CheckBoxes for error kinds. There are also four numbered tag
 * CheckBoxes, four numbered RelativeLayouts and four numbered legend TextViews, plus the root
 * layout and the toolbar. The inflate overloads build the tree from R.layout.activity_report_error
 * via ViewDataBinding.inflateInternal, and the bind overloads wrap an existing tree via
 * ViewDataBinding.bind, using DataBindingUtil.getDefaultComponent() when no component is given.
 * Reading which boxes are checked and what the comment holds is left to the caller.
 */
package me.midafen.mealplan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import me.midafen.mealplan.R;

public abstract class ActivityReportErrorBinding extends ViewDataBinding {
  /**
   * This class copies the typed text nowhere, so call comment.getText() at send time to get the
   * current value.
   */
  @NonNull
  public final EditText comment;

  @NonNull
  public final Button feedbackDialogSend;

  /**
   * The layoutTag, recipeErrorTag and recipeErrorLegend fields are each numbered 1 to 4, but this
   * class does not link them. Code that treats them as sets, for example in a loop, has to list
   * each field by hand.
   */
  @NonNull
  public final RelativeLayout layoutTag1;

  @NonNull
  public final RelativeLayout layoutTag2;

  @NonNull
  public final RelativeLayout layoutTag3;

  @NonNull
  public final RelativeLayout layoutTag4;

  @NonNull
  public final TextView note;

  /**
   * The error CheckBoxes are independent views with no shared listener or group here, so any
   * number of them can be checked at once, including none.
   */
  @NonNull
  public final CheckBox recipeErrorAllergy;

  @NonNull
  public final CheckBox recipeErrorDirections;

  @NonNull
  public final CheckBox recipeErrorImage;

  @NonNull
  public final CheckBox recipeErrorIngredients;

  @NonNull
  public final CheckBox recipeErrorLanguage;

  @NonNull
  public final TextView recipeErrorLegend1;

  @NonNull
  public final TextView recipeErrorLegend2;

  @NonNull
  public final TextView recipeErrorLegend3;

  @NonNull
  public final TextView recipeErrorLegend4;

  @NonNull
  public final CheckBox recipeErrorNutrition;

  @NonNull
  public final CheckBox recipeErrorOther;

  @NonNull
  public final CheckBox recipeErrorPrice;

  @NonNull
  public final CheckBox recipeErrorTag1;

  @NonNull
  public final CheckBox recipeErrorTag2;

  @NonNull
  public final CheckBox recipeErrorTag3;

  @NonNull
  public final CheckBox recipeErrorTag4;

  @NonNull
  public final CheckBox recipeErrorTime;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Toolbar toolbar;

  /**
   * There are twenty-six view parameters, many of the same type, and their order alone keeps each
   * field on its view. Swapping two CheckBox parameters would still compile and bind the wrong
   * box.
   */
  protected ActivityReportErrorBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText comment, Button feedbackDialogSend,
      RelativeLayout layoutTag1, RelativeLayout layoutTag2, RelativeLayout layoutTag3,
      RelativeLayout layoutTag4, TextView note, CheckBox recipeErrorAllergy,
      CheckBox recipeErrorDirections, CheckBox recipeErrorImage, CheckBox recipeErrorIngredients,
      CheckBox recipeErrorLanguage, TextView recipeErrorLegend1, TextView recipeErrorLegend2,
      TextView recipeErrorLegend3, TextView recipeErrorLegend4, CheckBox recipeErrorNutrition,
      CheckBox recipeErrorOther, CheckBox recipeErrorPrice, CheckBox recipeErrorTag1,
      CheckBox recipeErrorTag2, CheckBox recipeErrorTag3, CheckBox recipeErrorTag4,
      CheckBox recipeErrorTime, LinearLayout root, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.comment = comment;
    this.feedbackDialogSend = feedbackDialogSend;
    this.layoutTag1 = layoutTag1;
    this.layoutTag2 = layoutTag2;
    this.layoutTag3 = layoutTag3;
    this.layoutTag4 = layoutTag4;
    this.note = note;
    this.recipeErrorAllergy = recipeErrorAllergy;
    this.recipeErrorDirections = recipeErrorDirections;
    this.recipeErrorImage = recipeErrorImage;
    this.recipeErrorIngredients = recipeErrorIngredients;
    this.recipeErrorLanguage = recipeErrorLanguage;
    this.recipeErrorLegend1 = recipeErrorLegend1;
    this.recipeErrorLegend2 = recipeErrorLegend2;
    this.recipeErrorLegend3 = recipeErrorLegend3;
    this.recipeErrorLegend4 = recipeErrorLegend4;
    this.recipeErrorNutrition = recipeErrorNutrition;
    this.recipeErrorOther = recipeErrorOther;
    this.recipeErrorPrice = recipeErrorPrice;
    this.recipeErrorTag1 = recipeErrorTag1;
    this.recipeErrorTag2 = recipeErrorTag2;
    this.recipeErrorTag3 = recipeErrorTag3;
    this.recipeErrorTag4 = recipeErrorTag4;
    this.recipeErrorTime = recipeErrorTime;
    this.root = root;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityReportErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component; with attachToRoot true, the tree is added to root
    // straight away.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityReportErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityReportErrorBinding>inflateInternal(inflater, R.layout.activity_report_error, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityReportErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityReportErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityReportErrorBinding>inflateInternal(inflater, R.layout.activity_report_error, null, false, component);
  }

  public static ActivityReportErrorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityReportErrorBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the runtime's result to this type, so pass a view inflated from activity_report_error.
    return (ActivityReportErrorBinding)bind(component, view, R.layout.activity_report_error);
  }
}
