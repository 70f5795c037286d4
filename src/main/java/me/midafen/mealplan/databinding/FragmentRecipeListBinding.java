/*
 * Exposes the views of fragment_recipe_list: a RecyclerView for recipes, two containers, an
 * add-note button and three message areas for an internet error, a not-found result and an empty
 * favourites list. All static factories route through ViewDataBinding.inflateInternal or bind with
 * R.layout.fragment_recipe_list. They use DataBindingUtil.getDefaultComponent() when no component
 * is given. A subclass fills the final fields once through the protected constructor, and nothing
 * here chooses which area is visible.
 */
package me.midafen.mealplan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import me.midafen.mealplan.R;

public abstract class FragmentRecipeListBinding extends ViewDataBinding {
  @NonNull
  public final Button addNoteButton;

  /**
   * The internet-error views are a RelativeLayout area, a message TextView and a reload Button,
   * each held as its own field.
   */
  @NonNull
  public final RelativeLayout mealPlanListInternetError;

  @NonNull
  public final TextView mealPlanListInternetErrorMessage;

  @NonNull
  public final Button mealPlanListInternetErrorReload;

  /**
   * The not-found views are a message, a button and a hint. Each is a separate field from
   * recipeListNotFoundMessage, so callers reach each one directly.
   */
  @NonNull
  public final TextView notFound;

  @NonNull
  public final Button notFoundButton;

  @NonNull
  public final TextView notFoundHint;

  /**
   * The only RecyclerView in this layout; recipe items reach it through whatever adapter callers
   * set on it.
   */
  @NonNull
  public final RecyclerView recipeList;

  /**
   * recipeListCommonContainer is a RelativeLayout while recipeListContainer is a LinearLayout. The
   * names are similar but the types differ, so any casts or layout parameters must match each one.
   */
  @NonNull
  public final RelativeLayout recipeListCommonContainer;

  @NonNull
  public final LinearLayout recipeListContainer;

  /**
   * The empty-favourites message and its select button sit beside the other message fields;
   * recipeListMessageArea is a separate RelativeLayout field.
   */
  @NonNull
  public final TextView recipeListEmptyMessage;

  @NonNull
  public final Button recipeListFavourEmptySelect;

  @NonNull
  public final RelativeLayout recipeListMessageArea;

  @NonNull
  public final RelativeLayout recipeListNotFoundMessage;

  /**
   * Takes fourteen views after the three base arguments, stored by position. Several parameters
   * share the TextView, Button or RelativeLayout type, so a reordering by a caller would still
   * compile but bind the wrong views.
   */
  protected FragmentRecipeListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button addNoteButton, RelativeLayout mealPlanListInternetError,
      TextView mealPlanListInternetErrorMessage, Button mealPlanListInternetErrorReload,
      TextView notFound, Button notFoundButton, TextView notFoundHint, RecyclerView recipeList,
      RelativeLayout recipeListCommonContainer, LinearLayout recipeListContainer,
      TextView recipeListEmptyMessage, Button recipeListFavourEmptySelect,
      RelativeLayout recipeListMessageArea, RelativeLayout recipeListNotFoundMessage) {
    // _localFieldCount is passed straight to ViewDataBinding; this class keeps no count of its
    // own.
    super(_bindingComponent, _root, _localFieldCount);
    this.addNoteButton = addNoteButton;
    this.mealPlanListInternetError = mealPlanListInternetError;
    this.mealPlanListInternetErrorMessage = mealPlanListInternetErrorMessage;
    this.mealPlanListInternetErrorReload = mealPlanListInternetErrorReload;
    this.notFound = notFound;
    this.notFoundButton = notFoundButton;
    this.notFoundHint = notFoundHint;
    this.recipeList = recipeList;
    this.recipeListCommonContainer = recipeListCommonContainer;
    this.recipeListContainer = recipeListContainer;
    this.recipeListEmptyMessage = recipeListEmptyMessage;
    this.recipeListFavourEmptySelect = recipeListFavourEmptySelect;
    this.recipeListMessageArea = recipeListMessageArea;
    this.recipeListNotFoundMessage = recipeListNotFoundMessage;
  }

  @NonNull
  public static FragmentRecipeListBinding inflate(LayoutInflater inflater, ViewGroup container,
      boolean attachToParent) {
    // Fills in the default component and delegates. With attachToParent true the root joins
    // container; with false, container only gives layout parameters.
    return inflate(inflater, container, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentRecipeListBinding inflate(LayoutInflater inflater, ViewGroup container,
      boolean attachToParent, Object component) {
    // The Object-typed component is forwarded unchanged to inflateInternal together with the
    // layout id.
    return ViewDataBinding.<FragmentRecipeListBinding>inflateInternal(inflater, R.layout.fragment_recipe_list, container, attachToParent, component);
  }

  @NonNull
  public static FragmentRecipeListBinding inflate(LayoutInflater inflater) {
    // For inflating before a parent exists; the chain ends with a null container and
    // attachToParent false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static FragmentRecipeListBinding inflate(LayoutInflater inflater, Object component) {
    // Returns a root with no parent, ready to be added to a container by the caller.
    return ViewDataBinding.<FragmentRecipeListBinding>inflateInternal(inflater, R.layout.fragment_recipe_list, null, false, component);
  }

  public static FragmentRecipeListBinding bind(@NonNull View view) {
    // Wraps a view already inflated from fragment_recipe_list, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentRecipeListBinding bind(@NonNull View view, Object component) {
    // The library returns a general ViewDataBinding for this layout id, and the cast narrows it to
    // this type.
    return (FragmentRecipeListBinding)bind(component, view, R.layout.fragment_recipe_list);
  }
}
