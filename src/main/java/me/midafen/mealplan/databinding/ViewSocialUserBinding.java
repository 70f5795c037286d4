/*
 * Gives typed access to the views of the view_social_user layout. The inflate methods build a new
 * tree and the bind methods wrap an existing one. Each overload without a component argument
 * forwards DataBindingUtil's default component to its matching overload. That overload calls the
 * ViewDataBinding helpers with R.layout.view_social_user. The constructor stores the eight views
 * it receives into final fields and keeps no other state.
 */
package me.midafen.mealplan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import me.midafen.mealplan.R;

/**
 * The views cover a user's avatar, nickname, pro badge, about text, friend and recipe counts, and
 * a subscribe image button.
 */
public abstract class ViewSocialUserBinding extends ViewDataBinding {
  @NonNull
  public final TextView aboutTextView;

  @NonNull
  public final TextView friendsCountTextView;

  @NonNull
  public final TextView nicknameTextView;

  @NonNull
  public final ImageView proBadgeImageView;

  @NonNull
  public final TextView recipesCountTextView;

  /**
   * Not to be confused with getRoot() from the base class, which returns the _root view given to
   * the constructor.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageButton subscribeImageButton;

  @NonNull
  public final ImageView userAvatarImageView;

  /**
   * The RelativeLayout parameter named root is distinct from the View parameter _root, and
   * this.root is needed because the parameter shadows the field. Views come in alphabetical order
   * of field name.
   */
  protected ViewSocialUserBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView aboutTextView, TextView friendsCountTextView, TextView nicknameTextView,
      ImageView proBadgeImageView, TextView recipesCountTextView, RelativeLayout root,
      ImageButton subscribeImageButton, ImageView userAvatarImageView) {
    // The base class takes _root, not the RelativeLayout root, so the two must not be swapped.
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutTextView = aboutTextView;
    this.friendsCountTextView = friendsCountTextView;
    this.nicknameTextView = nicknameTextView;
    this.proBadgeImageView = proBadgeImageView;
    this.recipesCountTextView = recipesCountTextView;
    this.root = root;
    this.subscribeImageButton = subscribeImageButton;
    this.userAvatarImageView = userAvatarImageView;
  }

  @NonNull
  public static ViewSocialUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component may be null, and the next overload accepts null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static ViewSocialUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Returns the binding registered for R.layout.view_social_user, cast to this type.
    return ((ViewSocialUserBinding)ViewDataBinding.<ViewSocialUserBinding>inflateInternal(inflater, R.layout.view_social_user, root, attachToRoot, component));
  }

  @NonNull
  public static ViewSocialUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the view with no parent and does not attach it.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static ViewSocialUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, no layout params from a container are applied to the inflated root.
    return ((ViewSocialUserBinding)ViewDataBinding.<ViewSocialUserBinding>inflateInternal(inflater, R.layout.view_social_user, null, false, component));
  }

  public static ViewSocialUserBinding bind(@NonNull View view) {
    // Wraps an existing view_social_user tree using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ViewSocialUserBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes the layout id so the base bind can select the binding class for this view.
    return (ViewSocialUserBinding)bind(component, view, R.layout.view_social_user);
  }
}
