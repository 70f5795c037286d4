/*
 * Gives typed access to the views of the activity_friends layout: a drawer layout with a
 * navigation view, a tab layout, a view pager, a toolbar and an image view. The inflate overloads
 * build that layout through ViewDataBinding.inflateInternal, and the bind overloads wrap an
 * existing view through ViewDataBinding.bind. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). All view fields are final and set in a single constructor
 * call.
 */
package me.midafen.mealplan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import me.midafen.mealplan.R;

public abstract class ActivityFriendsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView addToolbarImageView;

  @NonNull
  public final NavigationView drawer;

  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * The tab layout and the view pager are separate fields; connecting them, for instance with
   * setupWithViewPager, is left to the caller.
   */
  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager viewPager;

  protected ActivityFriendsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView addToolbarImageView, NavigationView drawer, DrawerLayout drawerLayout,
      TabLayout tabLayout, Toolbar toolbar, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addToolbarImageView = addToolbarImageView;
    this.drawer = drawer;
    this.drawerLayout = drawerLayout;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @NonNull
  public static ActivityFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, LayoutInflater adds the inflated tree to root; with false, root only
    // supplies layout parameters.
    return ViewDataBinding.<ActivityFriendsBinding>inflateInternal(inflater, R.layout.activity_friends, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFriendsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the tree gets no layout parameters from a parent and is
    // not attached; the caller adds getRoot() itself.
    return ViewDataBinding.<ActivityFriendsBinding>inflateInternal(inflater, R.layout.activity_friends, null, false, component);
  }

  public static ActivityFriendsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityFriendsBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityFriendsBinding)bind(component, view, R.layout.activity_friends);
  }
}
