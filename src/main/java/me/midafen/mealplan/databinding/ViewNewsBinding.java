/*
 * Holds typed references to the views of the view_news layout so callers can reach them directly
 * instead of looking them up by id. The static inflate methods build a new view tree from
 * R.layout.view_news, and the bind methods wrap a tree that already exists. Each overload without
 * a component argument passes DataBindingUtil's default component to its matching overload, which
 * then calls the ViewDataBinding base helpers with the layout id. The class is abstract, so the
 * instance returned comes from the data binding library's lookup for that layout. The constructor
 * only stores the views it is given, once, in final fields.
 */
package me.midafen.mealplan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import me.midafen.mealplan.R;
import me.midafen.mealplan.ui.custom.SquareFrameLayout;

/**
 * The views fall into a user header (avatar, message, pro badge, photo), a single-recipe block
 * with name, time, portions and likes, and a menu block with three images plus six numbered recipe
 * rows.
 */
public abstract class ViewNewsBinding extends ViewDataBinding {
  @NonNull
  public final TextView commentTextView;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final TextView menuDayTextView;

  /**
   * The three menu images are numbered 1 to 3 and are separate from the six numbered recipe rows
   * below.
   */
  @NonNull
  public final ImageView menuImageView1;

  @NonNull
  public final ImageView menuImageView2;

  @NonNull
  public final ImageView menuImageView3;

  @NonNull
  public final LinearLayout menuLayout;

  @NonNull
  public final TextView menuLikesTextView;

  /**
   * Icons, row layouts and title views ending in the same digit from 1 to 6 belong to the same
   * menu recipe row. For example, menuRecipeIcon4 sits with menuRecipeLinearLayout4 and
   * menuRecipeTitleTextView4, so code that fills row N uses index N in all three names.
   */
  @NonNull
  public final ImageView menuRecipeIcon1;

  @NonNull
  public final ImageView menuRecipeIcon2;

  @NonNull
  public final ImageView menuRecipeIcon3;

  @NonNull
  public final ImageView menuRecipeIcon4;

  @NonNull
  public final ImageView menuRecipeIcon5;

  @NonNull
  public final ImageView menuRecipeIcon6;

  @NonNull
  public final LinearLayout menuRecipeLinearLayout1;

  @NonNull
  public final LinearLayout menuRecipeLinearLayout2;

  @NonNull
  public final LinearLayout menuRecipeLinearLayout3;

  @NonNull
  public final LinearLayout menuRecipeLinearLayout4;

  @NonNull
  public final LinearLayout menuRecipeLinearLayout5;

  @NonNull
  public final LinearLayout menuRecipeLinearLayout6;

  @NonNull
  public final TextView menuRecipeTitleTextView1;

  @NonNull
  public final TextView menuRecipeTitleTextView2;

  @NonNull
  public final TextView menuRecipeTitleTextView3;

  @NonNull
  public final TextView menuRecipeTitleTextView4;

  @NonNull
  public final TextView menuRecipeTitleTextView5;

  @NonNull
  public final TextView menuRecipeTitleTextView6;

  @NonNull
  public final TextView menuTitleTextView;

  @NonNull
  public final ImageView photoImageView;

  @NonNull
  public final ImageView proImageView;

  @NonNull
  public final ImageView recipeImageView;

  @NonNull
  public final SquareFrameLayout recipeLayout;

  @NonNull
  public final TextView recipeLikesTextView;

  @NonNull
  public final ImageView recipeMenuImageView;

  @NonNull
  public final TextView recipeNameTextView;

  @NonNull
  public final TextView recipePortionsTextView;

  @NonNull
  public final TextView recipeTimeTextView;

  @NonNull
  public final ImageView userAvatarImageView;

  @NonNull
  public final RelativeLayout userLayout;

  @NonNull
  public final TextView userMessageTextView;

  /**
   * After the three base-class arguments, the views arrive in alphabetical order of field name.
   * Many neighbouring parameters share a type, such as the runs of TextView and ImageView, so a
   * call that passes them out of order still compiles but wires the wrong views.
   */
  protected ViewNewsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView commentTextView, TextView dateTextView, TextView menuDayTextView,
      ImageView menuImageView1, ImageView menuImageView2, ImageView menuImageView3,
      LinearLayout menuLayout, TextView menuLikesTextView, ImageView menuRecipeIcon1,
      ImageView menuRecipeIcon2, ImageView menuRecipeIcon3, ImageView menuRecipeIcon4,
      ImageView menuRecipeIcon5, ImageView menuRecipeIcon6,
      LinearLayout menuRecipeLinearLayout1, LinearLayout menuRecipeLinearLayout2,
      LinearLayout menuRecipeLinearLayout3, LinearLayout menuRecipeLinearLayout4,
      LinearLayout menuRecipeLinearLayout5, LinearLayout menuRecipeLinearLayout6,
      TextView menuRecipeTitleTextView1, TextView menuRecipeTitleTextView2,
      TextView menuRecipeTitleTextView3, TextView menuRecipeTitleTextView4,
      TextView menuRecipeTitleTextView5, TextView menuRecipeTitleTextView6,
      TextView menuTitleTextView, ImageView photoImageView, ImageView proImageView,
      ImageView recipeImageView, SquareFrameLayout recipeLayout, TextView recipeLikesTextView,
      ImageView recipeMenuImageView, TextView recipeNameTextView, TextView recipePortionsTextView,
      TextView recipeTimeTextView, ImageView userAvatarImageView, RelativeLayout userLayout,
      TextView userMessageTextView) {
    // The base class is set up first. Each final field below is then assigned exactly once from
    // the matching parameter.
    super(_bindingComponent, _root, _localFieldCount);
    this.commentTextView = commentTextView;
    this.dateTextView = dateTextView;
    this.menuDayTextView = menuDayTextView;
    this.menuImageView1 = menuImageView1;
    this.menuImageView2 = menuImageView2;
    this.menuImageView3 = menuImageView3;
    this.menuLayout = menuLayout;
    this.menuLikesTextView = menuLikesTextView;
    this.menuRecipeIcon1 = menuRecipeIcon1;
    this.menuRecipeIcon2 = menuRecipeIcon2;
    this.menuRecipeIcon3 = menuRecipeIcon3;
    this.menuRecipeIcon4 = menuRecipeIcon4;
    this.menuRecipeIcon5 = menuRecipeIcon5;
    this.menuRecipeIcon6 = menuRecipeIcon6;
    this.menuRecipeLinearLayout1 = menuRecipeLinearLayout1;
    this.menuRecipeLinearLayout2 = menuRecipeLinearLayout2;
    this.menuRecipeLinearLayout3 = menuRecipeLinearLayout3;
    this.menuRecipeLinearLayout4 = menuRecipeLinearLayout4;
    this.menuRecipeLinearLayout5 = menuRecipeLinearLayout5;
    this.menuRecipeLinearLayout6 = menuRecipeLinearLayout6;
    this.menuRecipeTitleTextView1 = menuRecipeTitleTextView1;
    this.menuRecipeTitleTextView2 = menuRecipeTitleTextView2;
    this.menuRecipeTitleTextView3 = menuRecipeTitleTextView3;
    this.menuRecipeTitleTextView4 = menuRecipeTitleTextView4;
    this.menuRecipeTitleTextView5 = menuRecipeTitleTextView5;
    this.menuRecipeTitleTextView6 = menuRecipeTitleTextView6;
    this.menuTitleTextView = menuTitleTextView;
    this.photoImageView = photoImageView;
    this.proImageView = proImageView;
    this.recipeImageView = recipeImageView;
    this.recipeLayout = recipeLayout;
    this.recipeLikesTextView = recipeLikesTextView;
    this.recipeMenuImageView = recipeMenuImageView;
    this.recipeNameTextView = recipeNameTextView;
    this.recipePortionsTextView = recipePortionsTextView;
    this.recipeTimeTextView = recipeTimeTextView;
    this.userAvatarImageView = userAvatarImageView;
    this.userLayout = userLayout;
    this.userMessageTextView = userMessageTextView;
  }

  /**
   * Inflates view_news under root and attaches it only when attachToRoot is true. root may be
   * null, in which case the new view takes no layout params from a parent.
   */
  @NonNull
  public static ViewNewsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // DataBindingUtil.getDefaultComponent returns null when no default component has been set, and
    // null is accepted by the overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static ViewNewsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.view_news and returns the binding registered for it. The
    // cast narrows that generic result to this type.
    return ((ViewNewsBinding)ViewDataBinding.<ViewNewsBinding>inflateInternal(inflater, R.layout.view_news, root, attachToRoot, component));
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add getRoot() to a hierarchy
   * itself.
   */
  @NonNull
  public static ViewNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static ViewNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false creates the view detached, which is the contract of the one-argument
    // inflate.
    return ((ViewNewsBinding)ViewDataBinding.<ViewNewsBinding>inflateInternal(inflater, R.layout.view_news, null, false, component));
  }

  /**
   * Wraps an existing view tree built from view_news instead of inflating a new one, using the
   * default component.
   */
  public static ViewNewsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ViewNewsBinding bind(@NonNull View view, @Nullable Object component) {
    // Calls the base class's static bind with R.layout.view_news so the library can pick the
    // binding class that matches this view.
    return (ViewNewsBinding)bind(component, view, R.layout.view_news);
  }
}
