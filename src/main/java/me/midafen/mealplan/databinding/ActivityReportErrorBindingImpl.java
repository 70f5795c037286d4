/*
 * Gives typed access to the views of the report-error screen layout; nothing in it is driven by
 * data. The static table assigns each view id a slot number. The public constructor has
 * mapBindings walk the inflated tree into a 26-slot array, and the private constructor casts each
 * slot and passes it to the superclass. After that, invalidateAll, hasPendingBindings and
 * executeBindings share mDirtyFlags under the object's own lock. executeBindings only clears that
 * flag, because no view value depends on a variable or an observable.
 */
package me.midafen.mealplan.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import me.midafen.mealplan.R;

public class ActivityReportErrorBindingImpl extends ActivityReportErrorBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // There are no included layouts, so mapBindings has none to resolve.
    sIncludes = null;
    // Slot 0 is left for the root, so these 25 ids take slots 1 to 25. For example, R.id.comment
    // lands in slot 24, and that slot later becomes the EditText argument.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.note, 2);
    sViewsWithIds.put(R.id.recipe_error_image, 3);
    sViewsWithIds.put(R.id.recipe_error_ingredients, 4);
    sViewsWithIds.put(R.id.recipe_error_directions, 5);
    sViewsWithIds.put(R.id.recipe_error_nutrition, 6);
    sViewsWithIds.put(R.id.recipe_error_time, 7);
    sViewsWithIds.put(R.id.recipe_error_price, 8);
    sViewsWithIds.put(R.id.recipe_error_allergy, 9);
    sViewsWithIds.put(R.id.recipe_error_language, 10);
    sViewsWithIds.put(R.id.layout_tag_1, 11);
    sViewsWithIds.put(R.id.recipe_error_tag_1, 12);
    sViewsWithIds.put(R.id.recipe_error_legend_1, 13);
    sViewsWithIds.put(R.id.layout_tag_2, 14);
    sViewsWithIds.put(R.id.recipe_error_tag_2, 15);
    sViewsWithIds.put(R.id.recipe_error_legend_2, 16);
    sViewsWithIds.put(R.id.layout_tag_3, 17);
    sViewsWithIds.put(R.id.recipe_error_tag_3, 18);
    sViewsWithIds.put(R.id.recipe_error_legend_3, 19);
    sViewsWithIds.put(R.id.layout_tag_4, 20);
    sViewsWithIds.put(R.id.recipe_error_tag_4, 21);
    sViewsWithIds.put(R.id.recipe_error_legend_4, 22);
    sViewsWithIds.put(R.id.recipe_error_other, 23);
    sViewsWithIds.put(R.id.comment, 24);
    sViewsWithIds.put(R.id.feedback_dialog_send, 25);
  }

  /**
   * Every bit is set at creation, so hasPendingBindings reports true even before the constructor's
   * invalidateAll narrows the value to 1.
   */
  private long mDirtyFlags = -1L;
  public ActivityReportErrorBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 26 is the array size: 25 mapped ids plus the root in slot 0. It must stay one more than the
    // highest slot in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
  }
  private ActivityReportErrorBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The casts follow the superclass constructor's parameter order, not slot order. A view of
    // another type in a slot throws ClassCastException here, and a mapped id missing from the
    // layout passes null.
    super(bindingComponent, root, 0
        , (android.widget.EditText) bindings[24]
        , (android.widget.Button) bindings[25]
        , (android.widget.RelativeLayout) bindings[11]
        , (android.widget.RelativeLayout) bindings[14]
        , (android.widget.RelativeLayout) bindings[17]
        , (android.widget.RelativeLayout) bindings[20]
        , (android.widget.TextView) bindings[2]
        , (android.widget.CheckBox) bindings[9]
        , (android.widget.CheckBox) bindings[5]
        , (android.widget.CheckBox) bindings[3]
        , (android.widget.CheckBox) bindings[4]
        , (android.widget.CheckBox) bindings[10]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[16]
        , (android.widget.TextView) bindings[19]
        , (android.widget.TextView) bindings[22]
        , (android.widget.CheckBox) bindings[6]
        , (android.widget.CheckBox) bindings[23]
        , (android.widget.CheckBox) bindings[8]
        , (android.widget.CheckBox) bindings[12]
        , (android.widget.CheckBox) bindings[15]
        , (android.widget.CheckBox) bindings[18]
        , (android.widget.CheckBox) bindings[21]
        , (android.widget.CheckBox) bindings[7]
        , (android.widget.LinearLayout) bindings[0]
        , (androidx.appcompat.widget.Toolbar) bindings[1]
        );
    // this.root is an inherited field filled by the super call, not the constructor's View
    // parameter, so this step must come after that call.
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
