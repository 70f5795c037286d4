/*
 * Builds one Picasso request per image id from the server URL that HttpTask gives. The request is
 * either put into an ImageView asynchronously, optionally with a placeholder and a circle
 * transform, or fetched on the calling thread so that it lands in Picasso's cache.
 */
package me.midafen.mealplan.common;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.IOException;

import me.midafen.mealplan.http.HttpTask;

/**
 * Loads the backend's images (GET /images/{id}) with Picasso. A preview is cut to a square of the given width;
 * a full image keeps its proportions. The cache methods block until the image is fetched and stored.
 */
public class ImageUtil {

    private static RequestCreator request(Context context, int imageId, int widthPx, boolean preview) {
        RequestCreator request = Picasso.with(context).load(HttpTask.getServerUrl(context) + "/images/" + imageId);
        // A width of 0 or less keeps the image at its natural size. With a width of 200, a preview
        // becomes a 200×200 centre crop, while a full image is scaled to 200 wide; the height of 0
        // keeps the aspect ratio.
        if (widthPx > 0) {
            if (preview) {
                request.resize(widthPx, widthPx).centerCrop();
            } else {
                request.resize(widthPx, 0);
            }
        }
        return request;
    }

    public static void setImageAsync(ImageView imageView, Context context, Integer imageId, int widthPx, boolean preview) {
        request(context, imageId, widthPx, preview).into(imageView);
    }

    public static void loadImageWithLoader(int imageId, ImageView imageView, int widthPx, boolean preview, int placeholderRes) {
        request(imageView.getContext(), imageId, widthPx, preview).placeholder(placeholderRes).into(imageView);
    }

    public static void loadImageWithLoader(int imageId, ImageView imageView, int widthPx, boolean preview, int placeholderRes,
                                           CircleTransform transform) {
        request(imageView.getContext(), imageId, widthPx, preview).placeholder(placeholderRes).transform(transform).into(imageView);
    }

    public static void cacheRecipePreviewImage(Context context, int imageId, int sizePx) {
        cacheImage(context, imageId, sizePx, true);
    }

    /**
     * Recipe images and step images are cached the same way, as full images without the square
     * crop.
     */
    public static void cacheRecipeImage(Context context, int imageId, int sizePx) {
        cacheImage(context, imageId, sizePx, false);
    }

    public static void cacheStepImage(Context context, int imageId, int sizePx) {
        cacheImage(context, imageId, sizePx, false);
    }

    /**
     * get blocks the calling thread until the image is loaded. A failure is only logged, so
     * callers can't tell whether the image was cached.
     */
    private static void cacheImage(Context context, int imageId, int sizePx, boolean preview) {
        try {
            request(context, imageId, sizePx, preview).get();
        } catch (IOException e) {
            Log.w("ImageUtil", "Image " + imageId + " not cached", e);
        }
    }
}
