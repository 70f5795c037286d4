/*
 * Holds typed references to the views of activity_news: two image views, a coordinator layout, a
 * navigation view, a drawer layout, a RecyclerView, a SwipeRefreshLayout, a toolbar and an app bar
 * layout. The inflate and bind factories route to ViewDataBinding with R.layout.activity_news. The
 * short overloads fill in DataBindingUtil.getDefaultComponent() and forward to the deprecated ones
 * that take an explicit component.
 */
package me.midafen.mealplan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;

import me.midafen.mealplan.R;

public abstract class ActivityNewsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView actionFriends;

  @NonNull
  public final ImageView actionMenu;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final NavigationView drawer;

  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * The RecyclerView and the SwipeRefreshLayout are independent fields, and nothing here listens
   * to either one. Stopping the refresh indicator with setRefreshing(false) once data loads is the
   * caller's job.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppBarLayout toolbarContainer;

  /**
   * All nine views arrive through this constructor and are stored as final fields, so each field
   * keeps pointing at the same view for the life of the binding.
   */
  protected ActivityNewsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView actionFriends, ImageView actionMenu, CoordinatorLayout coordinatorLayout,
      NavigationView drawer, DrawerLayout drawerLayout, RecyclerView recyclerView,
      SwipeRefreshLayout swipeRefreshLayout, Toolbar toolbar, AppBarLayout toolbarContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionFriends = actionFriends;
    this.actionMenu = actionMenu;
    this.coordinatorLayout = coordinatorLayout;
    this.drawer = drawer;
    this.drawerLayout = drawerLayout;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolbar = toolbar;
    this.toolbarContainer = toolbarContainer;
  }

  @NonNull
  public static ActivityNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Reached from the three-argument overload with the default component; inflateInternal
    // inflates activity_news under root and returns the binding for its top view.
    return ViewDataBinding.<ActivityNewsBinding>inflateInternal(inflater, R.layout.activity_news, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNewsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityNewsBinding>inflateInternal(inflater, R.layout.activity_news, null, false, component);
  }

  public static ActivityNewsBinding bind(@NonNull View view) {
    // Reuses a tree already inflated from activity_news instead of inflating a second one, so the
    // view references point at the views already on screen.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNewsBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityNewsBinding)bind(component, view, R.layout.activity_news);
  }
}
