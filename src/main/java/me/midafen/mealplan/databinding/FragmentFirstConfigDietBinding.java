/*
 * Holds typed references to the views of the fragment_first_config_diet layout and offers static
 * factories that either inflate that layout or wrap a view already inflated from it. Every factory
 * ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.fragment_first_config_diet. The overloads that take no component first fetch
 * DataBindingUtil.getDefaultComponent() and pass it on. A subclass supplies the concrete views
 * through the protected constructor, which stores them in final fields, so the references never
 * change for the life of the binding.
 */
package me.midafen.mealplan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import me.midafen.mealplan.R;
import me.midafen.mealplan.ui.custom.CustomHighlightSpinner;

public abstract class FragmentFirstConfigDietBinding extends ViewDataBinding {
  /**
   * The two buttons, three labels, three pro-marker images and three spinners are all final and
   * marked non-null, so callers can use them without null checks once a binding exists.
   */
  @NonNull
  public final Button buttonBack;

  @NonNull
  public final Button buttonStart;

  @NonNull
  public final TextView filterDietLabel;

  @NonNull
  public final ImageView filterDietProLabel;

  @NonNull
  public final TextView filterMaxPriceLabel;

  @NonNull
  public final ImageView filterMaxPriceProLabel;

  @NonNull
  public final TextView filterMaxTimeLabel;

  @NonNull
  public final ImageView filterMaxTimeProLabel;

  /**
   * The three spinners are typed as the app's CustomHighlightSpinner rather than a plain Spinner,
   * so code reading these fields gets that subclass's methods directly.
   */
  @NonNull
  public final CustomHighlightSpinner firstConfigurationDietarySpinner;

  @NonNull
  public final CustomHighlightSpinner firstConfigurationMaxPriceSpinner;

  @NonNull
  public final CustomHighlightSpinner firstConfigurationMaxTimeSpinner;

  /**
   * Only subclasses call this, and _localFieldCount goes straight to ViewDataBinding. Each view is
   * stored by position into the matching field, so arguments must keep this declared order;
   * several share a type, and a swapped pair would still compile.
   */
  protected FragmentFirstConfigDietBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonBack, Button buttonStart, TextView filterDietLabel, ImageView filterDietProLabel,
      TextView filterMaxPriceLabel, ImageView filterMaxPriceProLabel, TextView filterMaxTimeLabel,
      ImageView filterMaxTimeProLabel, CustomHighlightSpinner firstConfigurationDietarySpinner,
      CustomHighlightSpinner firstConfigurationMaxPriceSpinner,
      CustomHighlightSpinner firstConfigurationMaxTimeSpinner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonBack = buttonBack;
    this.buttonStart = buttonStart;
    this.filterDietLabel = filterDietLabel;
    this.filterDietProLabel = filterDietProLabel;
    this.filterMaxPriceLabel = filterMaxPriceLabel;
    this.filterMaxPriceProLabel = filterMaxPriceProLabel;
    this.filterMaxTimeLabel = filterMaxTimeLabel;
    this.filterMaxTimeProLabel = filterMaxTimeProLabel;
    this.firstConfigurationDietarySpinner = firstConfigurationDietarySpinner;
    this.firstConfigurationMaxPriceSpinner = firstConfigurationMaxPriceSpinner;
    this.firstConfigurationMaxTimeSpinner = firstConfigurationMaxTimeSpinner;
  }

  @NonNull
  public static FragmentFirstConfigDietBinding inflate(LayoutInflater inflater,
      ViewGroup container, boolean attachToParent) {
    // Delegates to the four-argument overload with the default component. With attachToParent true
    // the root is added to container; with false, container only supplies layout parameters.
    return inflate(inflater, container, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentFirstConfigDietBinding inflate(LayoutInflater inflater,
      ViewGroup container, boolean attachToParent, Object component) {
    // The component is typed Object so it can be forwarded unchanged to inflateInternal, which
    // inflates fragment_first_config_diet and returns its binding.
    return ViewDataBinding.<FragmentFirstConfigDietBinding>inflateInternal(inflater, R.layout.fragment_first_config_diet, container, attachToParent, component);
  }

  @NonNull
  public static FragmentFirstConfigDietBinding inflate(LayoutInflater inflater) {
    // For use when there is no parent yet: the chain ends at inflateInternal with a null container
    // and attachToParent false, so the returned root has no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentFirstConfigDietBinding inflate(LayoutInflater inflater, Object component) {
    return ViewDataBinding.<FragmentFirstConfigDietBinding>inflateInternal(inflater, R.layout.fragment_first_config_diet, null, false, component);
  }

  public static FragmentFirstConfigDietBinding bind(@NonNull View view) {
    // Wraps a view that is already the root of this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentFirstConfigDietBinding bind(@NonNull View view, Object component) {
    // The library lookup returns a general ViewDataBinding for the layout id, so the cast narrows
    // it to this type.
    return (FragmentFirstConfigDietBinding)bind(component, view, R.layout.fragment_first_config_diet);
  }
}
