/*
 * Binds the views of R.layout.fragment_kitchen_ingredients: two TextViews named empty and
 * servings, and a RecyclerView. Callers get an instance from inflate, which builds the tree, or
 * from bind, which wraps an existing root. The protected constructor is not called directly.
 * Overloads without a component argument fetch DataBindingUtil.getDefaultComponent(). They then
 * defer to the deprecated versions that name the fragment_kitchen_ingredients layout id to
 * ViewDataBinding.
 */
package me.midafen.mealplan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import me.midafen.mealplan.R;

public abstract class FragmentKitchenIngredientsBinding extends ViewDataBinding {
    @NonNull
    public final TextView empty;

    /**
     * The list's adapter and layout manager are not set here. The binding only hands out the
     * widget.
     */
    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView servings;

    /**
     * Assigns empty, recyclerView and servings from the arguments. The base ViewDataBinding
     * receives the binding component, root view and local field count first.
     */
    protected FragmentKitchenIngredientsBinding(Object _bindingComponent, View _root,
            int _localFieldCount, @NonNull TextView empty, @NonNull RecyclerView recyclerView,
            @NonNull TextView servings) {
        super(_bindingComponent, _root, _localFieldCount);
        this.empty = empty;
        this.recyclerView = recyclerView;
        this.servings = servings;
    }

    @NonNull
    public static FragmentKitchenIngredientsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // With root non-null and attachToRoot false, the inflated root gets root's layout
        // parameters but stays unattached. That is the usual choice when a fragment supplies its
        // own view.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentKitchenIngredientsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentKitchenIngredientsBinding>inflateInternal(inflater, R.layout.fragment_kitchen_ingredients, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentKitchenIngredientsBinding inflate(@NonNull LayoutInflater inflater) {
        // Trace: inflate(inflater) calls inflate(inflater, defaultComponent), which calls
        // inflateInternal(inflater, fragment_kitchen_ingredients, null, false, component).
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentKitchenIngredientsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<FragmentKitchenIngredientsBinding>inflateInternal(inflater, R.layout.fragment_kitchen_ingredients, null, false, component);
    }

    public static FragmentKitchenIngredientsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentKitchenIngredientsBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The layout id passed here must be the one the view was inflated from, so the cast to
        // FragmentKitchenIngredientsBinding matches.
        return (FragmentKitchenIngredientsBinding)bind(component, view, R.layout.fragment_kitchen_ingredients);
    }
}
