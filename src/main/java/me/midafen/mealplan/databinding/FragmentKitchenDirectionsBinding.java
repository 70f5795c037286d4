/*
 * Gives typed access to the six views of fragment_kitchen_directions: two RelativeLayout
 * navigation areas and four TextViews for a step, a timer, a timer control and a pro-purchase
 * prompt. Every static inflate and bind overload resolves to ViewDataBinding.inflateInternal or
 * bind with that layout id. When no component is passed, the overloads fill in
 * DataBindingUtil.getDefaultComponent(). FragmentKitchenDirectionsBindingImpl supplies the
 * concrete views through the protected constructor.
 */
package me.midafen.mealplan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import me.midafen.mealplan.R;

public abstract class FragmentKitchenDirectionsBinding extends ViewDataBinding {
  /**
   * buttonNext and buttonPrevious are typed RelativeLayout, not Button, so click listeners for
   * them attach to these layout views.
   */
  @NonNull
  public final RelativeLayout buttonNext;

  @NonNull
  public final RelativeLayout buttonPrevious;

  @NonNull
  public final TextView purchasePro;

  @NonNull
  public final TextView step;

  @NonNull
  public final TextView timer;

  @NonNull
  public final TextView timerControl;

  /**
   * The subclass passes its mapped views by position. Four of the parameters are TextViews, so a
   * swapped pair would compile but, for example, point step at the timer view.
   */
  protected FragmentKitchenDirectionsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout buttonNext, RelativeLayout buttonPrevious,
      TextView purchasePro, TextView step, TextView timer, TextView timerControl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonNext = buttonNext;
    this.buttonPrevious = buttonPrevious;
    this.purchasePro = purchasePro;
    this.step = step;
    this.timer = timer;
    this.timerControl = timerControl;
  }

  @NonNull
  public static FragmentKitchenDirectionsBinding inflate(LayoutInflater inflater,
      ViewGroup container, boolean attachToParent) {
    // With attachToParent true the inflated root is added to container; with false, container only
    // supplies layout parameters.
    return inflate(inflater, container, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentKitchenDirectionsBinding inflate(LayoutInflater inflater,
      ViewGroup container, boolean attachToParent, Object component) {
    // Takes the component as Object so it can be handed unchanged to inflateInternal along with
    // the layout id.
    return ViewDataBinding.<FragmentKitchenDirectionsBinding>inflateInternal(inflater, R.layout.fragment_kitchen_directions, container, attachToParent, component);
  }

  @NonNull
  public static FragmentKitchenDirectionsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentKitchenDirectionsBinding inflate(LayoutInflater inflater, Object component) {
    // A null container with false yields a root that has no parent and no layout parameters taken
    // from one.
    return ViewDataBinding.<FragmentKitchenDirectionsBinding>inflateInternal(inflater, R.layout.fragment_kitchen_directions, null, false, component);
  }

  public static FragmentKitchenDirectionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentKitchenDirectionsBinding bind(@NonNull View view, Object component) {
    // Narrows the library's ViewDataBinding result for the fragment_kitchen_directions id to this
    // type.
    return (FragmentKitchenDirectionsBinding)bind(component, view, R.layout.fragment_kitchen_directions);
  }
}
