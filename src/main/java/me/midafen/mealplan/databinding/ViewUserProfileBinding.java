/*
 * Gives typed access to the views of the view_user_profile layout. Static inflate overloads create
 * a new tree and bind overloads wrap an existing one. Overloads without a component argument pass
 * DataBindingUtil's default component to their matching overload. That overload calls the
 * ViewDataBinding helpers with R.layout.view_user_profile. The concrete instance is built
 * elsewhere and hands its six views to the constructor here.
 */
package me.midafen.mealplan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import me.midafen.mealplan.R;

/**
 * Has six view fields for the avatar, user name, website, friend count, about text and an
 * add-as-friend button.
 */
public abstract class ViewUserProfileBinding extends ViewDataBinding {
  @NonNull
  public final TextView aboutTextView;

  @NonNull
  public final Button addAsFriendButton;

  @NonNull
  public final TextView friendsCountTextView;

  @NonNull
  public final ImageView userAvatarImageView;

  @NonNull
  public final TextView userTextView;

  @NonNull
  public final TextView websiteTextView;

  /**
   * Parameters follow alphabetical field order, not the layout's order. The concrete binding
   * therefore reorders its mapped views before calling this constructor.
   */
  protected ViewUserProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView aboutTextView, Button addAsFriendButton, TextView friendsCountTextView,
      ImageView userAvatarImageView, TextView userTextView, TextView websiteTextView) {
    // The base class is initialised before any final field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutTextView = aboutTextView;
    this.addAsFriendButton = addAsFriendButton;
    this.friendsCountTextView = friendsCountTextView;
    this.userAvatarImageView = userAvatarImageView;
    this.userTextView = userTextView;
    this.websiteTextView = websiteTextView;
  }

  @NonNull
  public static ViewUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, or null if none has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static ViewUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.view_user_profile and casts the registered binding to this type.
    return ((ViewUserProfileBinding)ViewDataBinding.<ViewUserProfileBinding>inflateInternal(inflater, R.layout.view_user_profile, root, attachToRoot, component));
  }

  @NonNull
  public static ViewUserProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the profile view detached, so the caller must add getRoot() to a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  @SuppressWarnings("unchecked")
  public static ViewUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false yields a view that has no parent and no layout params from a
    // container.
    return ((ViewUserProfileBinding)ViewDataBinding.<ViewUserProfileBinding>inflateInternal(inflater, R.layout.view_user_profile, null, false, component));
  }

  public static ViewUserProfileBinding bind(@NonNull View view) {
    // Wraps a profile view that already exists instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ViewUserProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the base bind find the binding class registered for this view.
    return (ViewUserProfileBinding)bind(component, view, R.layout.view_user_profile);
  }
}
