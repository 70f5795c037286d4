/*
 * Wraps R.layout.fragment_settings_reminder. It exposes two Switch widgets and a RecyclerView as
 * final, non-null fields. The static inflate methods create the layout and the bind methods attach
 * to an inflated one. Only these factories produce instances, because the class is abstract. The
 * plain overloads default the binding component through DataBindingUtil and forward to the
 * deprecated ones. Those make the single call into ViewDataBinding with the
 * fragment_settings_reminder layout id.
 */
package me.midafen.mealplan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import me.midafen.mealplan.R;

public abstract class FragmentSettingsReminderBinding extends ViewDataBinding {
    @NonNull
    public final Switch settingsNotifications;

    @NonNull
    public final Switch settingsNotificationsMealPlan;

    /**
     * Despite the name, this field is typed RecyclerView, so callers work with it through an
     * adapter rather than by adding child views directly.
     */
    @NonNull
    public final RecyclerView settingsNotificationsWrapper;

    /**
     * Copies the two switches and the list into their fields in declaration order. The first three
     * arguments set up the ViewDataBinding base.
     */
    protected FragmentSettingsReminderBinding(Object _bindingComponent, View _root,
            int _localFieldCount, @NonNull Switch settingsNotifications,
            @NonNull Switch settingsNotificationsMealPlan,
            @NonNull RecyclerView settingsNotificationsWrapper) {
        super(_bindingComponent, _root, _localFieldCount);
        this.settingsNotifications = settingsNotifications;
        this.settingsNotificationsMealPlan = settingsNotificationsMealPlan;
        this.settingsNotificationsWrapper = settingsNotificationsWrapper;
    }

    @NonNull
    public static FragmentSettingsReminderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Same semantics as LayoutInflater.inflate(resource, root, attachToRoot). Root may be
        // null, and then attachToRoot has nothing to attach to.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentSettingsReminderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentSettingsReminderBinding>inflateInternal(inflater, R.layout.fragment_settings_reminder, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentSettingsReminderBinding inflate(@NonNull LayoutInflater inflater) {
        // Leads to inflateInternal with a null root and attachToRoot false. The resulting tree
        // must be added to a parent by the caller.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentSettingsReminderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<FragmentSettingsReminderBinding>inflateInternal(inflater, R.layout.fragment_settings_reminder, null, false, component);
    }

    public static FragmentSettingsReminderBinding bind(@NonNull View view) {
        // Binds an already inflated reminder settings view using the default component. Unlike
        // inflate, the result is not marked @NonNull.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSettingsReminderBinding bind(@NonNull View view,
            @Nullable Object component) {
        return (FragmentSettingsReminderBinding)bind(component, view, R.layout.fragment_settings_reminder);
    }
}
