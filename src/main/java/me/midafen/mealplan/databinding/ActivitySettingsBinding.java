/*
 * Gives typed access to the views of R.layout.activity_settings. It holds the same drawer, drawer
 * layout, tab bar, toolbar and pager fields as the search activity binding, plus one TextView.
 * Objects are obtained through the static inflate or bind methods, because the type is abstract.
 * The overloads without a component argument look up the default data binding component and
 * forward to their deprecated counterparts. Those counterparts pass the activity_settings layout
 * id to ViewDataBinding.inflateInternal or ViewDataBinding.bind.
 */
package me.midafen.mealplan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public abstract class ActivitySettingsBinding extends ViewDataBinding {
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
     * This is the only view this binding has beyond the search activity's set. Like the others, it
     * is final, non-null and assigned once in the constructor.
     */
    @NonNull
    public final TextView windowSettingsVersion;

    /**
     * Stores every view argument, in parameter order, into its matching field after the
     * ViewDataBinding base is set up with the component, root and local field count.
     */
    protected ActivitySettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            @NonNull NavigationView drawer, @NonNull DrawerLayout drawerLayout,
            @NonNull TabLayout tabLayout, @NonNull Toolbar toolbar, @NonNull ViewPager viewPager,
            @NonNull TextView windowSettingsVersion) {
        super(_bindingComponent, _root, _localFieldCount);
        this.drawer = drawer;
        this.drawerLayout = drawerLayout;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
        this.windowSettingsVersion = windowSettingsVersion;
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Passing attachToRoot true with a null root has nothing to attach to. A non-null root
        // with false only lends its layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivitySettingsBinding>inflateInternal(inflater, R.layout.activity_settings, root, attachToRoot, component);
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflate(inflater, null, false) with the default component, so the settings
        // tree starts out unattached.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ActivitySettingsBinding>inflateInternal(inflater, R.layout.activity_settings, null, false, component);
    }

    public static ActivitySettingsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivitySettingsBinding bind(@NonNull View view, @Nullable Object component) {
        // The activity_settings layout id tells ViewDataBinding.bind which layout the view belongs
        // to. The result is then downcast to this type.
        return (ActivitySettingsBinding)bind(component, view, R.layout.activity_settings);
    }
}
