/*
 * Fades an image in only on the first completed load of its URL, so a reload of the same URL shows
 * at once.
 */
package app.common;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Fades an image in the first time its URL is shown.
 */
public class FadeInImageListener extends SimpleImageLoadingListener {

    public static final FadeInImageListener instance = new FadeInImageListener();

    /**
     * Entries are never removed, so a URL fades at most once while the process lives.
     */
    private final Set<String> shown = Collections.synchronizedSet(new HashSet<String>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null && shown.add(imageUri)) {
            // view must be an ImageView; the fade takes 500 ms.
            FadeInBitmapDisplayer.animate((ImageView) view, 500);
        }
    }
}
