/*
 * Exposes the two views of R.layout.fragment_contacts_invite, a TextView and a Button, as typed
 * final fields. There is no public constructor. Callers use inflate to build a new view tree or
 * bind to wrap one that exists. The convenience overloads supply DataBindingUtil's default
 * component and route into the deprecated variants, which name the fragment_contacts_invite layout
 * to ViewDataBinding.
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

public abstract class FragmentContactsInviteBinding extends ViewDataBinding {
    @NonNull
    public final TextView hint;

    @NonNull
    public final Button invite;

    /**
     * Saves the hint and invite views passed in. The base ViewDataBinding keeps the component,
     * root view and local field count.
     */
    protected FragmentContactsInviteBinding(Object _bindingComponent, View _root,
            int _localFieldCount, @NonNull TextView hint, @NonNull Button invite) {
        super(_bindingComponent, _root, _localFieldCount);
        this.hint = hint;
        this.invite = invite;
    }

    @NonNull
    public static FragmentContactsInviteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Inside a fragment's view creation, this is usually called with the container and false,
        // so the fragment framework attaches the root later.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentContactsInviteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentContactsInviteBinding>inflateInternal(inflater, R.layout.fragment_contacts_invite, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentContactsInviteBinding inflate(@NonNull LayoutInflater inflater) {
        // Trace: this calls inflate(inflater, defaultComponent), then inflateInternal(inflater,
        // fragment_contacts_invite, null, false, component). The result is a binding whose root
        // has no parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentContactsInviteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<FragmentContactsInviteBinding>inflateInternal(inflater, R.layout.fragment_contacts_invite, null, false, component);
    }

    public static FragmentContactsInviteBinding bind(@NonNull View view) {
        // Use this when the layout has already been inflated elsewhere. It builds the binding
        // around that existing view with the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentContactsInviteBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentContactsInviteBinding)bind(component, view, R.layout.fragment_contacts_invite);
    }
}
