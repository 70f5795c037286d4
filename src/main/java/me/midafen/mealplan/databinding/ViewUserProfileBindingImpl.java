/*
 * Concrete binding for view_user_profile, which has no layout variables. The constructor collects
 * the root CardView and six id-tagged views into an array, then passes them to the abstract parent
 * in that class's parameter order. A single dirty bit tracks whether a rebind is pending.
 * invalidateAll sets the bit and requests a rebind, and executeBindings later clears it without
 * touching any view. Outside the constructor, every read or write of the flags is guarded by
 * synchronized(this).
 */
package me.midafen.mealplan.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import me.midafen.mealplan.R;

public class ViewUserProfileBindingImpl extends ViewUserProfileBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is the root, so the ids take
        // slots 1 to 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.user_avatar_imageView, 1);
        sViewsWithIds.put(R.id.user_textView, 2);
        sViewsWithIds.put(R.id.website_textView, 3);
        sViewsWithIds.put(R.id.friends_count_textView, 4);
        sViewsWithIds.put(R.id.about_textView, 5);
        sViewsWithIds.put(R.id.add_as_friend_button, 6);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    private long mDirtyFlags;

    public ViewUserProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree and fills an array of 7 entries, which is the highest
        // slot plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ViewUserProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observed local fields to the base class. It then picks each view by slot in the
        // parent's parameter order: for example, slot 5 (about) comes first and slot 1 (avatar)
        // comes fourth.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (android.widget.Button) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Setting the flags to -1 marks every bit dirty. invalidateAll then narrows this to the
        // single bit this class uses.
        this.mDirtyFlags = -1;
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        // Clears the root CardView's plain tag. setRootTag then records this binding on root so
        // the library can find it from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first call to executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this binding sets. With no variables, it only means a
                // rebind has been requested.
                mDirtyFlags = 0x1L;
        }
        // Runs outside the lock, after the flag is set, so the scheduled pass sees the dirty bit.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A nonzero value means executeBindings has not run since the last invalidation.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and returns true for any variableId and value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero local fields were registered, so this returns false.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flag, because there is no expression to evaluate and no view to
            // update.
            mDirtyFlags = 0;
        }
    }
}
