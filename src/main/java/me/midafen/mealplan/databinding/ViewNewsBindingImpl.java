/*
 * Gives typed access to a news card layout: a CardView root and 39 mapped views. Among those views
 * are six numbered groups, each made of a LinearLayout, an ImageView icon and a TextView title.
 * mapBindings fills a 40-slot array. The private constructor casts 39 of the slots into the
 * superclass constructor and keeps the root itself. The dirty-flag cycle only marks a pending bind
 * and clears it, because the binding carries no variables.
 */
package me.midafen.mealplan.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import me.midafen.mealplan.R;

public class ViewNewsBindingImpl extends ViewNewsBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Slots run from 1 to 39 in table order. Numbered group n holds its LinearLayout, icon and
    // title in slots 18+3n, 19+3n and 20+3n. For example, group 1 sits in slots 21, 22 and 23, and
    // group 6 in slots 36, 37 and 38.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.user_layout, 1);
    sViewsWithIds.put(R.id.user_avatar_imageView, 2);
    sViewsWithIds.put(R.id.user_message_textView, 3);
    sViewsWithIds.put(R.id.pro_imageView, 4);
    sViewsWithIds.put(R.id.date_textView, 5);
    sViewsWithIds.put(R.id.comment_textView, 6);
    sViewsWithIds.put(R.id.photo_imageView, 7);
    sViewsWithIds.put(R.id.recipe_layout, 8);
    sViewsWithIds.put(R.id.recipe_imageView, 9);
    sViewsWithIds.put(R.id.recipe_menu_imageView, 10);
    sViewsWithIds.put(R.id.recipe_name_textView, 11);
    sViewsWithIds.put(R.id.recipe_time_textView, 12);
    sViewsWithIds.put(R.id.recipe_portions_textView, 13);
    sViewsWithIds.put(R.id.recipe_likes_textView, 14);
    sViewsWithIds.put(R.id.menu_layout, 15);
    sViewsWithIds.put(R.id.menu_title_textView, 16);
    sViewsWithIds.put(R.id.menu_imageView1, 17);
    sViewsWithIds.put(R.id.menu_imageView2, 18);
    sViewsWithIds.put(R.id.menu_imageView3, 19);
    sViewsWithIds.put(R.id.menu_day_textView, 20);
    sViewsWithIds.put(R.id.menu_recipe_linearLayout1, 21);
    sViewsWithIds.put(R.id.menu_recipe_icon1, 22);
    sViewsWithIds.put(R.id.menu_recipe_title_textView1, 23);
    sViewsWithIds.put(R.id.menu_recipe_linearLayout2, 24);
    sViewsWithIds.put(R.id.menu_recipe_icon2, 25);
    sViewsWithIds.put(R.id.menu_recipe_title_textView2, 26);
    sViewsWithIds.put(R.id.menu_recipe_linearLayout3, 27);
    sViewsWithIds.put(R.id.menu_recipe_icon3, 28);
    sViewsWithIds.put(R.id.menu_recipe_title_textView3, 29);
    sViewsWithIds.put(R.id.menu_recipe_linearLayout4, 30);
    sViewsWithIds.put(R.id.menu_recipe_icon4, 31);
    sViewsWithIds.put(R.id.menu_recipe_title_textView4, 32);
    sViewsWithIds.put(R.id.menu_recipe_linearLayout5, 33);
    sViewsWithIds.put(R.id.menu_recipe_icon5, 34);
    sViewsWithIds.put(R.id.menu_recipe_title_textView5, 35);
    sViewsWithIds.put(R.id.menu_recipe_linearLayout6, 36);
    sViewsWithIds.put(R.id.menu_recipe_icon6, 37);
    sViewsWithIds.put(R.id.menu_recipe_title_textView6, 38);
    sViewsWithIds.put(R.id.menu_likes_textView, 39);
  }

  /**
   * Holds the root CardView from slot 0, because the superclass constructor has no parameter for
   * it.
   */
  @NonNull
  private final androidx.cardview.widget.CardView mboundView0;

  /**
   * -1 sets every bit, so a new binding counts as pending before invalidateAll narrows the value
   * to 1.
   */
  private long mDirtyFlags = -1L;
  public ViewNewsBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 40 is the 39 table entries plus slot 0 for the root. Adding an id to the table means raising
    // this count as well.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 40, sIncludes, sViewsWithIds));
  }
  private ViewNewsBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The arguments follow the superclass's parameter order, so the numbered groups are split
    // apart here. All six icons come first (slots 22, 25, 28, 31, 34 and 37), then the six row
    // layouts, then the six titles. Slot 8 must hold the app's SquareFrameLayout, or the cast
    // fails while the binding is built.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[20]
        , (android.widget.ImageView) bindings[17]
        , (android.widget.ImageView) bindings[18]
        , (android.widget.ImageView) bindings[19]
        , (android.widget.LinearLayout) bindings[15]
        , (android.widget.TextView) bindings[39]
        , (android.widget.ImageView) bindings[22]
        , (android.widget.ImageView) bindings[25]
        , (android.widget.ImageView) bindings[28]
        , (android.widget.ImageView) bindings[31]
        , (android.widget.ImageView) bindings[34]
        , (android.widget.ImageView) bindings[37]
        , (android.widget.LinearLayout) bindings[21]
        , (android.widget.LinearLayout) bindings[24]
        , (android.widget.LinearLayout) bindings[27]
        , (android.widget.LinearLayout) bindings[30]
        , (android.widget.LinearLayout) bindings[33]
        , (android.widget.LinearLayout) bindings[36]
        , (android.widget.TextView) bindings[23]
        , (android.widget.TextView) bindings[26]
        , (android.widget.TextView) bindings[29]
        , (android.widget.TextView) bindings[32]
        , (android.widget.TextView) bindings[35]
        , (android.widget.TextView) bindings[38]
        , (android.widget.TextView) bindings[16]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.ImageView) bindings[9]
        , (me.midafen.mealplan.ui.custom.SquareFrameLayout) bindings[8]
        , (android.widget.TextView) bindings[14]
        , (android.widget.ImageView) bindings[10]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[12]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.RelativeLayout) bindings[1]
        , (android.widget.TextView) bindings[3]
        );
    this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
    // Runs after the assignment above, which is the only place mboundView0 is set.
    this.mboundView0.setTag(null);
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
   * Accepts any id and reports success without storing anything, as this binding keeps no
   * variables.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  /**
   * No observable fields were registered by the super call, so a change never triggers a rebind.
   */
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
