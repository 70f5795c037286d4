/*
 * Exposes the views of activity_recipe_cooked as final typed fields: a rating bar, a photo image
 * view, three buttons, a button container, two text views, the root layout and a toolbar.
 * Instances come only from the static factories. These either inflate
 * R.layout.activity_recipe_cooked through ViewDataBinding.inflateInternal or wrap an existing tree
 * through ViewDataBinding.bind, passing DataBindingUtil.getDefaultComponent() when no component is
 * given.
 */
package me.midafen.mealplan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import me.midafen.mealplan.R;

public abstract class ActivityRecipeCookedBinding extends ViewDataBinding {
  @NonNull
  public final Button cookedEditPhoto;

  @NonNull
  public final Button cookedRemovePhoto;

  /**
   * The caller reads and sets the rating; nothing in this class limits or stores the value.
   */
  @NonNull
  public final RatingBar dialogRateBar;

  @NonNull
  public final TextView howEasyQuestion;

  @NonNull
  public final Button photoButton;

  /**
   * photoButtons is a LinearLayout separate from the three Button fields; showing or hiding it
   * leaves those fields unchanged, and they keep referring to the same views.
   */
  @NonNull
  public final LinearLayout photoButtons;

  @NonNull
  public final TextView photoComment;

  @NonNull
  public final ImageView recipeCookedPhoto;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Toolbar toolbar;

  /**
   * root is the LinearLayout field, while _root is the view passed to the parent; the constructor
   * stores both as given and does not check that they are the same view.
   */
  protected ActivityRecipeCookedBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button cookedEditPhoto, Button cookedRemovePhoto,
      RatingBar dialogRateBar, TextView howEasyQuestion, Button photoButton,
      LinearLayout photoButtons, TextView photoComment, ImageView recipeCookedPhoto,
      LinearLayout root, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cookedEditPhoto = cookedEditPhoto;
    this.cookedRemovePhoto = cookedRemovePhoto;
    this.dialogRateBar = dialogRateBar;
    this.howEasyQuestion = howEasyQuestion;
    this.photoButton = photoButton;
    this.photoButtons = photoButtons;
    this.photoComment = photoComment;
    this.recipeCookedPhoto = recipeCookedPhoto;
    this.root = root;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityRecipeCookedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRecipeCookedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityRecipeCookedBinding>inflateInternal(inflater, R.layout.activity_recipe_cooked, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRecipeCookedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRecipeCookedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the result has no parent until the caller
    // adds getRoot() to one.
    return ViewDataBinding.<ActivityRecipeCookedBinding>inflateInternal(inflater, R.layout.activity_recipe_cooked, null, false, component);
  }

  public static ActivityRecipeCookedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRecipeCookedBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityRecipeCookedBinding)bind(component, view, R.layout.activity_recipe_cooked);
  }
}
