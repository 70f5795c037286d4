/*
 * Provides typed fields for the two views of R.layout.fragment_social_user_list: a RecyclerView
 * and a SwipeRefreshLayout. Instances are made only by the static inflate and bind methods.
 * Inflate creates the layout, while bind adopts a view created earlier. Each overload that lacks a
 * component argument obtains DataBindingUtil.getDefaultComponent(). It then calls the deprecated
 * overload that passes the fragment_social_user_list layout id into ViewDataBinding.
 */
package me.midafen.mealplan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import me.midafen.mealplan.R;

public abstract class FragmentSocialUserListBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * The refresh callbacks and the spinner state are not configured by this class. It only
     * exposes the widget.
     */
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Keeps recyclerView and swipeRefreshLayout as final fields. The component, root and local
     * field count are handed to the superclass constructor.
     */
    protected FragmentSocialUserListBinding(Object _bindingComponent, View _root,
            int _localFieldCount, @NonNull RecyclerView recyclerView,
            @NonNull SwipeRefreshLayout swipeRefreshLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @NonNull
    public static FragmentSocialUserListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // When called from a fragment with its container and false, the root picks up the
        // container's layout parameters without being added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentSocialUserListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentSocialUserListBinding>inflateInternal(inflater, R.layout.fragment_social_user_list, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentSocialUserListBinding inflate(@NonNull LayoutInflater inflater) {
        // Trace: inflate(inflater) forwards to inflate(inflater, defaultComponent), which reaches
        // inflateInternal with root null and attachToRoot false, giving a parentless root.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentSocialUserListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<FragmentSocialUserListBinding>inflateInternal(inflater, R.layout.fragment_social_user_list, null, false, component);
    }

    public static FragmentSocialUserListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSocialUserListBinding bind(@NonNull View view,
            @Nullable Object component) {
        // Passing the fragment_social_user_list layout id lets ViewDataBinding.bind produce the
        // binding for that layout. The cast then narrows the result to this type.
        return (FragmentSocialUserListBinding)bind(component, view, R.layout.fragment_social_user_list);
    }
}
