/*
 * Extends the social user list idea with search widgets, binding the four views of
 * R.layout.fragment_social_user_list_with_search. These are a RecyclerView, an EditText, an
 * ImageView and a SwipeRefreshLayout. It is not a subclass of the plain list binding. It extends
 * ViewDataBinding directly and repeats the recyclerView and swipeRefreshLayout fields. As
 * elsewhere, instances come only from inflate or bind. The non-deprecated overloads inject the
 * default component and forward to the deprecated ones, which call ViewDataBinding with this
 * layout's id.
 */
package me.midafen.mealplan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import me.midafen.mealplan.R;

public abstract class FragmentSocialUserListWithSearchBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Text-change listeners are attached by the code using the binding, not here. The field is
     * just the widget reference.
     */
    @NonNull
    public final EditText searchEditText;

    @NonNull
    public final ImageView searchImageView;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Stores the four views exactly as passed. The component, root and local field count go to
     * ViewDataBinding before any field is set.
     */
    protected FragmentSocialUserListWithSearchBinding(Object _bindingComponent, View _root,
            int _localFieldCount, @NonNull RecyclerView recyclerView,
            @NonNull EditText searchEditText, @NonNull ImageView searchImageView,
            @NonNull SwipeRefreshLayout swipeRefreshLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.recyclerView = recyclerView;
        this.searchEditText = searchEditText;
        this.searchImageView = searchImageView;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @NonNull
    public static FragmentSocialUserListWithSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Root and attachToRoot behave as in LayoutInflater. A non-null root with false gives
        // layout parameters only, and true also adds the inflated tree to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentSocialUserListWithSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentSocialUserListWithSearchBinding>inflateInternal(inflater, R.layout.fragment_social_user_list_with_search, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentSocialUserListWithSearchBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached: this call becomes inflateInternal(inflater,
        // fragment_social_user_list_with_search, null, false, defaultComponent).
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentSocialUserListWithSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<FragmentSocialUserListWithSearchBinding>inflateInternal(inflater, R.layout.fragment_social_user_list_with_search, null, false, component);
    }

    public static FragmentSocialUserListWithSearchBinding bind(@NonNull View view) {
        // Creates the binding for a view already built from this layout. The result has no
        // @NonNull guarantee.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentSocialUserListWithSearchBinding bind(@NonNull View view,
            @Nullable Object component) {
        return (FragmentSocialUserListWithSearchBinding)bind(component, view, R.layout.fragment_social_user_list_with_search);
    }
}
