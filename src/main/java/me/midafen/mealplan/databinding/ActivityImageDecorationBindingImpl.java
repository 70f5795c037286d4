/*
 * Concrete binding for activity_image_decoration, with no variables and no observed fields. The
 * constructor finds the layout's views by index through mapBindings, passes them to the parent
 * constructor, tags the root, and then calls invalidateAll, which marks the binding dirty and
 * requests a rebind. executeBindings only clears that dirty flag, because there are no expressions
 * to evaluate.
 */
package me.midafen.mealplan.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import me.midafen.mealplan.R;

public class ActivityImageDecorationBindingImpl extends ActivityImageDecorationBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Each put maps a view id to its slot in the array that mapBindings fills. Slot 0 is the root,
    // so toolbar lands in bindings[1] and share_button in bindings[5], six slots in all, which
    // matches the 6 passed to mapBindings.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.recipe_name, 2);
    sViewsWithIds.put(R.id.recipe_cooked_photo, 3);
    sViewsWithIds.put(R.id.cooked_edit_options, 4);
    sViewsWithIds.put(R.id.share_button, 5);
  }

  /**
   * Starts with every bit set, so the binding counts as pending until the first executeBindings;
   * after that only bit 0x1 is ever set.
   */
  private long mDirtyFlags = -1L;
  public ActivityImageDecorationBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ActivityImageDecorationBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // localFieldCount is 0 because no observable field is bound, which is also why onFieldChange
    // always returns false.
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[4]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.TextView) bindings[2]
        , (android.widget.LinearLayout) bindings[0]
        , (android.widget.Button) bindings[5]
        , (androidx.appcompat.widget.Toolbar) bindings[1]
        );
    this.root.setTag(null);
    // Stores this binding as the root view's tag, which lets a later lookup on the same view find
    // this instance.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // Reads and writes of mDirtyFlags are synchronized on this, so a rebind on one thread sees an
    // invalidation made on another.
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
