/*
 * Holds typed references to the views of the activity_decoration_options layout and offers static
 * factories that produce the binding. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with that layout id, and both bind overloads end in
 * ViewDataBinding.bind, so the data binding runtime creates the returned object and its final
 * fields. The fields are set once in the constructor and never change, so a caller can read them
 * as soon as inflate or bind returns.
 */
package me.midafen.mealplan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import me.midafen.mealplan.R;

public abstract class ActivityDecorationOptionsBinding extends ViewDataBinding {
  /**
   * The seven CheckBox fields are separate views; nothing here reads or links their checked
   * states, so any grouping or mutual exclusion is up to the caller.
   */
  @NonNull
  public final CheckBox optionComplexity;

  @NonNull
  public final CheckBox optionFast;

  @NonNull
  public final CheckBox optionIngredients;

  @NonNull
  public final CheckBox optionLowcalorie;

  @NonNull
  public final CheckBox optionRecipecalendar;

  @NonNull
  public final CheckBox optionTitle;

  @NonNull
  public final CheckBox optionVegetarian;

  @NonNull
  public final TextView recipeName;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only a subclass can call this, and the views must arrive in parameter order; swapping two
   * arguments would still compile and silently bind the wrong CheckBox, because all seven share
   * one type.
   */
  protected ActivityDecorationOptionsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CheckBox optionComplexity, CheckBox optionFast,
      CheckBox optionIngredients, CheckBox optionLowcalorie, CheckBox optionRecipecalendar,
      CheckBox optionTitle, CheckBox optionVegetarian, TextView recipeName, LinearLayout root,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.optionComplexity = optionComplexity;
    this.optionFast = optionFast;
    this.optionIngredients = optionIngredients;
    this.optionLowcalorie = optionLowcalorie;
    this.optionRecipecalendar = optionRecipecalendar;
    this.optionTitle = optionTitle;
    this.optionVegetarian = optionVegetarian;
    this.recipeName = recipeName;
    this.root = root;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityDecorationOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component, so callers that set none take the same inflation path as the
    // four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDecorationOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDecorationOptionsBinding>inflateInternal(inflater, R.layout.activity_decoration_options, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDecorationOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityDecorationOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityDecorationOptionsBinding>inflateInternal(inflater, R.layout.activity_decoration_options, null, false, component);
  }

  /**
   * Use this when the view tree was already inflated elsewhere, for example by setContentView; the
   * cast in the two-argument overload assumes the tree came from activity_decoration_options.
   */
  public static ActivityDecorationOptionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDecorationOptionsBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityDecorationOptionsBinding)bind(component, view, R.layout.activity_decoration_options);
  }
}
