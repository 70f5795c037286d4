/*
 * Data-binding implementation for the recipe-cooked screen layout. It binds no variables and only
 * locates its views. The static table maps nine view ids to slots 1 to 9, and mapBindings fills a
 * ten-slot array from the inflated root, with the root LinearLayout in slot 0. The private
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

public class ActivityRecipeCookedBindingImpl extends ActivityRecipeCookedBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Each number is a view's index in the bindings array. That array has 10 slots: one for each
    // of these ids plus slot 0 for the root.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.recipe_cooked_photo, 2);
    sViewsWithIds.put(R.id.photo_comment, 3);
    sViewsWithIds.put(R.id.photo_button, 4);
    sViewsWithIds.put(R.id.photo_buttons, 5);
    sViewsWithIds.put(R.id.cooked_edit_photo, 6);
    sViewsWithIds.put(R.id.cooked_remove_photo, 7);
    sViewsWithIds.put(R.id.how_easy_question, 8);
    sViewsWithIds.put(R.id.dialog_rate_bar, 9);
  }

  /**
   * Starts with every bit set, so a rebind is pending from creation. invalidateAll then narrows it
   * to the single bit this class uses.
   */
  private long mDirtyFlags = -1L;
  public ActivityRecipeCookedBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private ActivityRecipeCookedBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 0 is the count of observable fields this binding watches, which is none. Each cast must
    // match the view's type in the layout, or construction throws ClassCastException.
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[6]
        , (android.widget.Button) bindings[7]
        , (android.widget.RatingBar) bindings[9]
        , (android.widget.TextView) bindings[8]
        , (android.widget.Button) bindings[4]
        , (android.widget.LinearLayout) bindings[5]
        , (android.widget.TextView) bindings[3]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.LinearLayout) bindings[0]
        , (androidx.appcompat.widget.Toolbar) bindings[1]
        );
    // this.root names the binding's field, not the View parameter of the same name. Its tag is
    // cleared before setRootTag attaches this binding to the root.
    this.root.setTag(null);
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
