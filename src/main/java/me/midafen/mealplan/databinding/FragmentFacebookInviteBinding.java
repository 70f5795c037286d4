/*
 * Maps the layout this class is named for to three typed fields: a hint TextView, an invite Button
 * and a note TextView. Construction goes through the static factories only. inflate creates a
 * fresh view tree and bind attaches to one that already exists. Every non-deprecated factory
 * passes the default data binding component on to its deprecated twin, and only the twin touches
 * ViewDataBinding.
 */
package me.midafen.mealplan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import me.midafen.mealplan.R;

public abstract class FragmentFacebookInviteBinding extends ViewDataBinding {
    @NonNull
    public final TextView hint;

    @NonNull
    public final Button invite;

    @NonNull
    public final TextView note;

    /**
     * Fills hint, invite and note in the order given, after the base class records the component,
     * root and local field count.
     */
    protected FragmentFacebookInviteBinding(Object _bindingComponent, View _root,
            int _localFieldCount, @NonNull TextView hint, @NonNull Button invite,
            @NonNull TextView note) {
        super(_bindingComponent, _root, _localFieldCount);
        this.hint = hint;
        this.invite = invite;
        this.note = note;
    }

    @NonNull
    public static FragmentFacebookInviteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // The root and attachToRoot arguments keep their LayoutInflater meaning. A root with false
        // gives layout parameters only, and true also adds the tree to root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentFacebookInviteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentFacebookInviteBinding>inflateInternal(inflater, R.layout.fragment_facebook_invite, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentFacebookInviteBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent: inflate(inflater) becomes inflate(inflater, defaultComponent),
        // which passes null and false to inflateInternal.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentFacebookInviteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<FragmentFacebookInviteBinding>inflateInternal(inflater, R.layout.fragment_facebook_invite, null, false, component);
    }

    public static FragmentFacebookInviteBinding bind(@NonNull View view) {
        // Creates the binding for an existing view of this layout, without inflating. The return
        // value is not annotated @NonNull.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentFacebookInviteBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentFacebookInviteBinding)bind(component, view, R.layout.fragment_facebook_invite);
    }
}
