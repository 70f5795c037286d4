/*
 * Exposes the views of the view_recipe_in_list layout as final fields. It offers the same inflate
 * and bind entry points as the other bindings in this package. The short overloads supply
 * DataBindingUtil's default component and forward to the overloads that take a component. Those
 * overloads call the ViewDataBinding helpers with R.layout.view_recipe_in_list. The constructor
 * only records the views handed to it by the concrete binding.
 */
package me.midafen.mealplan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import me.midafen.mealplan.R;

public abstract class ViewRecipeInListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView addToPlanImageView;

  @NonNull
  public final TextView allergiesTextView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView likesTextView;

  @NonNull
  public final TextView portionsTextView;

  @NonNull
  public final TextView portionsWeightTextView;

  @NonNull
  public final ImageView recipeImageView;

  @NonNull
  public final ImageView recipeMenuImageView;

  @NonNull
  public final TextView recipeNameTextView;

  /**
   * Unlike its neighbours, this name has no view-type suffix, although the field holds a TextView.
   */
  @NonNull
  public final TextView recipeSource;

  @NonNull
  public final TextView unverifiedTextView;

  /**
   * Views follow the three base-class arguments in alphabetical order of field name. Several
   * adjacent parameters are TextViews, so a misordered call would still compile.
   */
  protected ViewRecipeInListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView addToPlanImageView, TextView allergiesTextView, CardView cardView,
      TextView likesTextView, TextView portionsTextView, TextView portionsWeightTextView,
      ImageView recipeImageView, ImageView recipeMenuImageView, TextView recipeNameTextView,
      TextView recipeSource, TextView unverifiedTextView) {
    // The base class must be constructed before the final view fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.addToPlanImageView = addToPlanImageView;
    this.allergiesTextView = allergiesTextView;
    this.cardView = cardView;
    this.likesTextView = likesTextView;
    this.portionsTextView = portionsTextView;
    this.portionsWeightTextView = portionsWeightTextView;
    this.recipeImageView = recipeImageView;
    this.recipeMenuImageView = recipeMenuImageView;
    this.recipeNameTextView = recipeNameTextView;
    this.recipeSource = recipeSource;
    this.unverifiedTextView = unverifiedTextView;
  }

  @NonNull
  public static ViewRecipeInListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which is null when none has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static ViewRecipeInListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the recipe row layout and returns its registered binding, which is
    // cast to this type.
    return ((ViewRecipeInListBinding)ViewDataBinding.<ViewRecipeInListBinding>inflateInternal(inflater, R.layout.view_recipe_in_list, root, attachToRoot, component));
  }

  @NonNull
  public static ViewRecipeInListBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the row detached, so the caller adds getRoot() to a parent itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static ViewRecipeInListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false means no layout params are taken from a container.
    return ((ViewRecipeInListBinding)ViewDataBinding.<ViewRecipeInListBinding>inflateInternal(inflater, R.layout.view_recipe_in_list, null, false, component));
  }

  public static ViewRecipeInListBinding bind(@NonNull View view) {
    // Wraps a view already inflated from view_recipe_in_list rather than inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ViewRecipeInListBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the base bind choose the binding class registered for this layout.
    return (ViewRecipeInListBinding)bind(component, view, R.layout.view_recipe_in_list);
  }
}
