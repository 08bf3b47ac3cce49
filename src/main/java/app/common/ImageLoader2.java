package app.common;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载 (Universal Image Loader). A placeholder of 0 means none.
 */
public class ImageLoader2 {

    /** The placeholder shows while loading, for an empty URL and when loading fails. */
    public static DisplayImageOptions getDisplayOptions(int placeholderRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public static void displayImage(String url, ImageView imageView, int placeholderRes) {
        ImageLoader.getInstance().displayImage(url, imageView, getDisplayOptions(placeholderRes));
    }
}
