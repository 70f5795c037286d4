/*
 * Wraps a user row whose RelativeLayout root is exposed through the superclass along with seven
 * mapped views: two ImageViews, an ImageButton and four TextViews. mapBindings builds an 8-slot
 * array, and the private constructor casts each slot in the superclass's order. After that, the
 * binding only tracks whether its first bind has run.
 */
package me.midafen.mealplan.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import me.midafen.mealplan.R;

public class ViewSocialUserBindingImpl extends ViewSocialUserBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.user_avatar_imageView, 1);
    sViewsWithIds.put(R.id.pro_badge_imageView, 2);
    sViewsWithIds.put(R.id.subscribe_imageButton, 3);
    sViewsWithIds.put(R.id.nickname_textView, 4);
    sViewsWithIds.put(R.id.about_textView, 5);
    sViewsWithIds.put(R.id.friends_count_textView, 6);
    sViewsWithIds.put(R.id.recipes_count_textView, 7);
  }

  private long mDirtyFlags = -1L;
  public ViewSocialUserBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 8 is the seven table ids plus the root in slot 0.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }
  private ViewSocialUserBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot 3 must hold an ImageButton and slots 1 and 2 ImageViews. If the layout's views don't
    // match these casts, construction throws ClassCastException.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[4]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.TextView) bindings[7]
        , (android.widget.RelativeLayout) bindings[0]
        , (android.widget.ImageButton) bindings[3]
        , (android.widget.ImageView) bindings[1]
        );
    // This is the inherited root field filled from slot 0, not the constructor's View parameter of
    // the same name.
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

  /**
   * Returns true for any id and keeps nothing, since this binding holds no variables.
   */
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
