/*
 * Cuts the centred square out of each bitmap Picasso hands it and paints that square as a disc on
 * a new transparent bitmap, recycling the inputs it no longer needs.
 */
package me.midafen.mealplan.common;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * A Picasso transformation that crops the image to a circle (for avatars).
 */
public class CircleTransform implements com.squareup.picasso.Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // Centred square crop: a 200x120 source gives size 120 and a top-left corner of (40, 0).
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 2f;
        new Canvas(result).drawCircle(radius, radius, radius, paint);
        // When the crop covers the whole source, createBitmap can return the source itself, so
        // that bitmap is recycled only once, below.
        if (squared != source) {
            squared.recycle();
        }
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "circle";
    }
}
