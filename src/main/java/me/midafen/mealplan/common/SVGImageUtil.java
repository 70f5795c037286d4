/*
 * Parses a raw SVG resource with AndroidSVG, renders it to a Picture, and sets that picture as a
 * drawable on the image view found by id under the parent view.
 */
package me.midafen.mealplan.common;

import android.content.res.Resources;
import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

/**
 * Shows the SVGs of res/raw in image views.
 */
public class SVGImageUtil {

    public static void setSVGImage(Resources resources, View parent, int viewId, int rawSvgId) {
        ImageView imageView = (ImageView) parent.findViewById(viewId);
        try {
            SVG svg = SVG.getFromResource(resources, rawSvgId);
            // Switched to a software layer because older Android versions can't draw a
            // PictureDrawable with hardware acceleration.
            imageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            imageView.setImageDrawable(new PictureDrawable(svg.renderToPicture()));
        } catch (SVGParseException e) {
            // A parse failure is rethrown as an unchecked exception, so a bad resource fails at
            // the call site.
            throw new IllegalArgumentException(e);
        }
    }
}
