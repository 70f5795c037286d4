/*
 * Holds typed references to the views of R.layout.activity_search: a NavigationView, the
 * DrawerLayout, a TabLayout, a Toolbar and a ViewPager. Callers reach them through these fields
 * instead of looking each one up by id. The class is abstract and its constructor is protected, so
 * instances come only from the static inflate and bind factories. Each short factory fills in
 * DataBindingUtil.getDefaultComponent() and delegates to the deprecated overload that takes an
 * explicit component. That overload calls into ViewDataBinding with the activity_search layout id.
 */
package me.midafen.mealplan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import me.midafen.mealplan.R;

public abstract class ActivitySearchBinding extends ViewDataBinding {
    @NonNull
    public final NavigationView drawer;

    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ViewPager viewPager;

    /**
     * Takes the views already located in the inflated tree and stores each once in a final field.
     * The first three arguments go to ViewDataBinding unchanged.
     */
    protected ActivitySearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
            @NonNull NavigationView drawer, @NonNull DrawerLayout drawerLayout,
            @NonNull TabLayout tabLayout, @NonNull Toolbar toolbar, @NonNull ViewPager viewPager) {
        super(_bindingComponent, _root, _localFieldCount);
        this.drawer = drawer;
        this.drawerLayout = drawerLayout;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }

    @NonNull
    public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Follows LayoutInflater rules. With a non-null root and attachToRoot false, root only
        // supplies layout parameters. With attachToRoot true, the new tree is added to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivitySearchBinding>inflateInternal(inflater, R.layout.activity_search, root, attachToRoot, component);
    }

    @NonNull
    public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
        // Trace: inflate(inflater) becomes inflate(inflater, defaultComponent), which calls
        // inflateInternal with a null root and false. The returned tree is detached, so the caller
        // must attach binding.getRoot() itself, for example through setContentView.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ActivitySearchBinding>inflateInternal(inflater, R.layout.activity_search, null, false, component);
    }

    public static ActivitySearchBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivitySearchBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivitySearchBinding)bind(component, view, R.layout.activity_search);
    }
}
