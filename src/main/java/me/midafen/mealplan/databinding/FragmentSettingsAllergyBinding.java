/*
 * Binds the views of fragment_settings_allergy: seven Switch toggles, one per allergen, plus a pro
 * hint layout, its hint text and a pro-marker image. The static inflate and bind overloads resolve
 * to ViewDataBinding.inflateInternal or bind with that layout id. They supply
 * DataBindingUtil.getDefaultComponent() when none is passed. FragmentSettingsAllergyBindingImpl
 * passes the concrete views into the protected constructor, which stores them in final fields.
 */
package me.midafen.mealplan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import me.midafen.mealplan.R;

public abstract class FragmentSettingsAllergyBinding extends ViewDataBinding {
  @NonNull
  public final ImageView filterHideAllergiesProLabel;

  @NonNull
  public final TextView proAllergyHint;

  /**
   * proAllergyHintLayout and proAllergyHint are separate fields, so the layout and its text can
   * each be changed directly.
   */
  @NonNull
  public final RelativeLayout proAllergyHintLayout;

  /**
   * The seven switches are declared here in alphabetical order, not in the order their slots are
   * numbered in the subclass. Matching a field to its view therefore depends on the mapping there.
   */
  @NonNull
  public final Switch settingsAllergyDairy;

  @NonNull
  public final Switch settingsAllergyEggs;

  @NonNull
  public final Switch settingsAllergyFish;

  @NonNull
  public final Switch settingsAllergyGluten;

  @NonNull
  public final Switch settingsAllergyMeat;

  @NonNull
  public final Switch settingsAllergyPeanut;

  @NonNull
  public final Switch settingsAllergyPoultry;

  /**
   * Ten views follow the base arguments and are stored by position. Seven of them are Switches, so
   * swapping two allergen arguments would compile but toggle the wrong setting.
   */
  protected FragmentSettingsAllergyBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView filterHideAllergiesProLabel, TextView proAllergyHint,
      RelativeLayout proAllergyHintLayout, Switch settingsAllergyDairy, Switch settingsAllergyEggs,
      Switch settingsAllergyFish, Switch settingsAllergyGluten, Switch settingsAllergyMeat,
      Switch settingsAllergyPeanut, Switch settingsAllergyPoultry) {
    super(_bindingComponent, _root, _localFieldCount);
    this.filterHideAllergiesProLabel = filterHideAllergiesProLabel;
    this.proAllergyHint = proAllergyHint;
    this.proAllergyHintLayout = proAllergyHintLayout;
    this.settingsAllergyDairy = settingsAllergyDairy;
    this.settingsAllergyEggs = settingsAllergyEggs;
    this.settingsAllergyFish = settingsAllergyFish;
    this.settingsAllergyGluten = settingsAllergyGluten;
    this.settingsAllergyMeat = settingsAllergyMeat;
    this.settingsAllergyPeanut = settingsAllergyPeanut;
    this.settingsAllergyPoultry = settingsAllergyPoultry;
  }

  @NonNull
  public static FragmentSettingsAllergyBinding inflate(LayoutInflater inflater, ViewGroup container,
      boolean attachToParent) {
    // Delegates with the default component. With attachToParent true the root is added to
    // container; with false, container only supplies layout parameters.
    return inflate(inflater, container, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentSettingsAllergyBinding inflate(LayoutInflater inflater, ViewGroup container,
      boolean attachToParent, Object component) {
    // Hands the Object-typed component unchanged to inflateInternal with this layout id.
    return ViewDataBinding.<FragmentSettingsAllergyBinding>inflateInternal(inflater, R.layout.fragment_settings_allergy, container, attachToParent, component);
  }

  @NonNull
  public static FragmentSettingsAllergyBinding inflate(LayoutInflater inflater) {
    // Used when no parent is available; the chain ends with a null container and attachToParent
    // false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentSettingsAllergyBinding inflate(LayoutInflater inflater, Object component) {
    // The returned root has no parent until a caller adds it somewhere.
    return ViewDataBinding.<FragmentSettingsAllergyBinding>inflateInternal(inflater, R.layout.fragment_settings_allergy, null, false, component);
  }

  public static FragmentSettingsAllergyBinding bind(@NonNull View view) {
    // Wraps an already inflated fragment_settings_allergy root with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentSettingsAllergyBinding bind(@NonNull View view, Object component) {
    // Narrows the library's general ViewDataBinding result for this layout id to this type.
    return (FragmentSettingsAllergyBinding)bind(component, view, R.layout.fragment_settings_allergy);
  }
}
