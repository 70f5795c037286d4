/*
 * Binds the four views of R.layout.view_not_found_hint: addNoteButton, notFoundButton,
 * notFoundHint and noteHint. Because the class is abstract with a protected constructor, callers
 * obtain it through inflate or bind. Inflate builds the view tree and bind wraps an existing one.
 * Overloads without a component resolve DataBindingUtil's default component and pass it to the
 * deprecated variants, which call ViewDataBinding with the view_not_found_hint layout id.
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

public abstract class ViewNotFoundHintBinding extends ViewDataBinding {
    @NonNull
    public final Button addNoteButton;

    @NonNull
    public final Button notFoundButton;

    @NonNull
    public final TextView notFoundHint;

    @NonNull
    public final TextView noteHint;

    /**
     * Assigns the two buttons and the two TextViews from the arguments, in the order they are
     * declared, after the base class is initialised.
     */
    protected ViewNotFoundHintBinding(Object _bindingComponent, View _root, int _localFieldCount,
            @NonNull Button addNoteButton, @NonNull Button notFoundButton,
            @NonNull TextView notFoundHint, @NonNull TextView noteHint) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addNoteButton = addNoteButton;
        this.notFoundButton = notFoundButton;
        this.notFoundHint = notFoundHint;
        this.noteHint = noteHint;
    }

    @NonNull
    public static ViewNotFoundHintBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Use a non-null root with attachToRoot true to have the hint view added to root
        // immediately. With false, root only provides layout parameters.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ViewNotFoundHintBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ViewNotFoundHintBinding>inflateInternal(inflater, R.layout.view_not_found_hint, root, attachToRoot, component);
    }

    @NonNull
    public static ViewNotFoundHintBinding inflate(@NonNull LayoutInflater inflater) {
        // Trace: inflate(inflater) leads to inflate(inflater, defaultComponent), then to
        // inflateInternal with a null root and false, so the caller attaches binding.getRoot()
        // where needed.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ViewNotFoundHintBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<ViewNotFoundHintBinding>inflateInternal(inflater, R.layout.view_not_found_hint, null, false, component);
    }

    public static ViewNotFoundHintBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewNotFoundHintBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must come from view_not_found_hint. The layout id given here selects the
        // binding, and the cast narrows it to ViewNotFoundHintBinding.
        return (ViewNotFoundHintBinding)bind(component, view, R.layout.view_not_found_hint);
    }
}
