/*
 * Wraps a recipe list item whose root is a CardView. The root and ten mapped image and text views
 * are exposed as typed superclass fields. mapBindings fills 11 slots, and the private constructor
 * casts them in the superclass's order. It then clears the root's tag, records the binding on the
 * root and requests the first bind.
 */
package me.midafen.mealplan.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import me.midafen.mealplan.R;

public class ViewRecipeInListBindingImpl extends ViewRecipeInListBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.recipe_imageView, 1);
    sViewsWithIds.put(R.id.add_to_plan_imageView, 2);
    sViewsWithIds.put(R.id.recipe_menu_imageView, 3);
    sViewsWithIds.put(R.id.recipe_name_textView, 4);
    sViewsWithIds.put(R.id.recipe_source, 5);
    sViewsWithIds.put(R.id.portions_textView, 6);
    sViewsWithIds.put(R.id.portions_weight_textView, 7);
    sViewsWithIds.put(R.id.likes_textView, 8);
    sViewsWithIds.put(R.id.allergies_textView, 9);
    sViewsWithIds.put(R.id.unverified_textView, 10);
  }

  /**
   * Every bit stays set until invalidateAll replaces the value with 1 and executeBindings with 0.
   */
  private long mDirtyFlags = -1L;
  public ViewRecipeInListBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 11 slots: the ten ids plus the card in slot 0.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  private ViewRecipeInListBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot 0, the card root, is passed third. Seven TextView slots share a type, so a misplaced
    // index compiles but exposes the wrong view.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[2]
        , (android.widget.TextView) bindings[9]
        , (androidx.cardview.widget.CardView) bindings[0]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[10]
        );
    // cardView is the superclass field that received slot 0 in the call above.
    this.cardView.setTag(null);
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

  /**
   * Becomes false only after executeBindings has zeroed the flag.
   */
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
