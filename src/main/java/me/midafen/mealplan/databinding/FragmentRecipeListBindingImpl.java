/*
 * Holds typed references to the views of a recipe-list fragment layout: a RelativeLayout root and
 * 13 mapped views. mapBindings fills 14 slots from the id table, and the private constructor casts
 * them in the superclass's parameter order. The dirty-flag methods only mark a pending bind and
 * clear it, since no values are bound to any view.
 */
package me.midafen.mealplan.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import me.midafen.mealplan.R;

public class FragmentRecipeListBindingImpl extends FragmentRecipeListBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.recipe_list_container, 1);
    sViewsWithIds.put(R.id.recipe_list, 2);
    sViewsWithIds.put(R.id.recipe_list_message_area, 3);
    sViewsWithIds.put(R.id.recipe_list_empty_message, 4);
    sViewsWithIds.put(R.id.recipe_list_favour_empty_select, 5);
    sViewsWithIds.put(R.id.recipe_list_not_found_message, 6);
    sViewsWithIds.put(R.id.not_found, 7);
    sViewsWithIds.put(R.id.not_found_hint, 8);
    sViewsWithIds.put(R.id.not_found_button, 9);
    sViewsWithIds.put(R.id.add_note_button, 10);
    sViewsWithIds.put(R.id.meal_plan_list_internet_error, 11);
    sViewsWithIds.put(R.id.meal_plan_list_internet_error_message, 12);
    sViewsWithIds.put(R.id.meal_plan_list_internet_error_reload, 13);
  }

  /**
   * Starts at -1, with every bit set, so a pending bind is reported from construction onward. 0
   * means nothing is pending.
   */
  private long mDirtyFlags = -1L;
  public FragmentRecipeListBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 14 is the 13 ids in sViewsWithIds plus the root in slot 0.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }
  private FragmentRecipeListBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Four RelativeLayout slots (0, 3, 6 and 11) share a type, so a wrong index here still
    // compiles but hands the superclass the wrong view.
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[10]
        , (android.widget.RelativeLayout) bindings[11]
        , (android.widget.TextView) bindings[12]
        , (android.widget.Button) bindings[13]
        , (android.widget.TextView) bindings[7]
        , (android.widget.Button) bindings[9]
        , (android.widget.TextView) bindings[8]
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.TextView) bindings[4]
        , (android.widget.Button) bindings[5]
        , (android.widget.RelativeLayout) bindings[3]
        , (android.widget.RelativeLayout) bindings[6]
        );
    // recipeListCommonContainer is inherited and filled from slot 0 by the super call above.
    this.recipeListCommonContainer.setTag(null);
    setRootTag(root);
    invalidateAll();
  }
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    // Has the base class schedule executeBindings. The flag set just before makes
    // hasPendingBindings answer true until that run clears it.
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
      mDirtyFlags = 0;
    }
  }
}
