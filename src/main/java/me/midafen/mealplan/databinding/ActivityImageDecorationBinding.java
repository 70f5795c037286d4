/*
 * Declares the typed view fields for activity_image_decoration and the static ways to obtain an
 * instance; ActivityImageDecorationBindingImpl is the concrete subclass that fills these fields
 * from the inflated tree. Callers either inflate with one of the inflate overloads or wrap an
 * existing tree with bind. In every case the layout id R.layout.activity_image_decoration selects
 * what is built. The constructor only stores the views it is given and adds no behaviour beyond
 * ViewDataBinding.
 */
package me.midafen.mealplan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import me.midafen.mealplan.R;

public abstract class ActivityImageDecorationBinding extends ViewDataBinding {
  @NonNull
  public final Button cookedEditOptions;

  @NonNull
  public final ImageView recipeCookedPhoto;

  @NonNull
  public final TextView recipeName;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button shareButton;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Order matters: ActivityImageDecorationBindingImpl passes bindings[4], [3], [2], [0], [5] and
   * [1] to these parameters in turn, so adding or reordering a parameter needs the matching change
   * there.
   */
  protected ActivityImageDecorationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button cookedEditOptions, ImageView recipeCookedPhoto,
      TextView recipeName, LinearLayout root, Button shareButton, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cookedEditOptions = cookedEditOptions;
    this.recipeCookedPhoto = recipeCookedPhoto;
    this.recipeName = recipeName;
    this.root = root;
    this.shareButton = shareButton;
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityImageDecorationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityImageDecorationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component object goes to the runtime unchanged, and the annotation allows it to be null.
    return ViewDataBinding.<ActivityImageDecorationBinding>inflateInternal(inflater, R.layout.activity_image_decoration, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityImageDecorationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityImageDecorationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityImageDecorationBinding>inflateInternal(inflater, R.layout.activity_image_decoration, null, false, component);
  }

  public static ActivityImageDecorationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityImageDecorationBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds as long as the view was inflated from activity_image_decoration.
    return (ActivityImageDecorationBinding)bind(component, view, R.layout.activity_image_decoration);
  }
}
