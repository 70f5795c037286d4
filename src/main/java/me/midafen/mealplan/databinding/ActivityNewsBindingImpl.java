/*
 * Data-binding implementation for the news screen layout. It binds no variables and only locates
 * its views. The static table maps eight view ids to slots 1 to 8, and mapBindings fills a
 * nine-slot array from the inflated root, with the root DrawerLayout in slot 0. The private
 * constructor casts each slot to the view type the base class takes. The dirty flags track whether
 * a rebind is pending, but executeBindings has nothing to copy and only clears them.
 */
package me.midafen.mealplan.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import me.midafen.mealplan.R;

public class ActivityNewsBindingImpl extends ActivityNewsBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Each number is a view's index in the bindings array. That array has 9 slots: one for each of
    // these ids plus slot 0 for the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.coordinator_layout, 1);
    sViewsWithIds.put(R.id.toolbar_container, 2);
    sViewsWithIds.put(R.id.toolbar, 3);
    sViewsWithIds.put(R.id.action_menu, 4);
    sViewsWithIds.put(R.id.action_friends, 5);
    sViewsWithIds.put(R.id.swipe_refresh_layout, 6);
    sViewsWithIds.put(R.id.recycler_view, 7);
    sViewsWithIds.put(R.id.drawer, 8);
  }

  /**
   * Starts with every bit set, so a rebind is pending from creation. invalidateAll then narrows it
   * to the single bit this class uses.
   */
  private long mDirtyFlags = -1L;
  public ActivityNewsBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }
  private ActivityNewsBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 0 is the count of observable fields this binding watches, which is none. Each cast must
    // match the view's type in the layout, or construction throws ClassCastException.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[5]
        , (android.widget.ImageView) bindings[4]
        , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[1]
        , (com.google.android.material.navigation.NavigationView) bindings[8]
        , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
        , (androidx.recyclerview.widget.RecyclerView) bindings[7]
        , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[6]
        , (androidx.appcompat.widget.Toolbar) bindings[3]
        , (com.google.android.material.appbar.AppBarLayout) bindings[2]
        );
    // Clears the tag left on the root view before setRootTag attaches this binding to it.
    this.drawerLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // There are no variables, so every variable id is reported as set, whatever the id.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the flags ends the pending rebind, and no view needs updating.
      mDirtyFlags = 0;
    }
  }
}
