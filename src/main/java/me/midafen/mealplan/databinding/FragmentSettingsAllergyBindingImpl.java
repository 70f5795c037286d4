/*
 * Concrete binding for fragment_settings_allergy that only finds views and binds no data. It has
 * no variables and no observed fields, so a rebind only clears the dirty flag. The constructor
 * collects the layout's views into an array indexed by sViewsWithIds. It then passes them to the
 * parent, tags the root and requests an initial rebind.
 */
package me.midafen.mealplan.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import me.midafen.mealplan.R;

public class FragmentSettingsAllergyBindingImpl extends FragmentSettingsAllergyBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 10 go to these ids, and slot 0 to the root FrameLayout. For example,
        // settings_allergy_dairy gets 6, and the constructor passes bindings[6] as the
        // settingsAllergyDairy argument.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.settings_allergy_gluten, 1);
        sViewsWithIds.put(R.id.settings_allergy_peanut, 2);
        sViewsWithIds.put(R.id.settings_allergy_meat, 3);
        sViewsWithIds.put(R.id.settings_allergy_poultry, 4);
        sViewsWithIds.put(R.id.settings_allergy_fish, 5);
        sViewsWithIds.put(R.id.settings_allergy_dairy, 6);
        sViewsWithIds.put(R.id.settings_allergy_eggs, 7);
        sViewsWithIds.put(R.id.pro_allergy_hint_layout, 8);
        sViewsWithIds.put(R.id.pro_allergy_hint, 9);
        sViewsWithIds.put(R.id.filter_hide_allergies_pro_label, 10);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public FragmentSettingsAllergyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the array size: the root plus the ten ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentSettingsAllergyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, not slot order: gluten holds slot 1 but
        // is the seventh view argument.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.Switch) bindings[6]
            , (android.widget.Switch) bindings[7]
            , (android.widget.Switch) bindings[5]
            , (android.widget.Switch) bindings[1]
            , (android.widget.Switch) bindings[3]
            , (android.widget.Switch) bindings[2]
            , (android.widget.Switch) bindings[4]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the root view's tag before setRootTag records this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The mDirtyFlags initializer has already run once super returned, so this sets the flag
        // to 1 and requests a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used, as the layout has no expressions to track separately.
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
        // With no variables declared, every id is reported as set and nothing is kept.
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
            // No view is updated; clearing the flag is the whole effect, so hasPendingBindings
            // returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
