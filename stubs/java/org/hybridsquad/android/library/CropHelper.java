// Stand-in for org.hybridsquad.android.library.CropHelper (not served): decodes a Uri to a Bitmap
// and deletes the cached crop file.
package org.hybridsquad.android.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class CropHelper {

	/** The decoded image, or null when it can't be read. */
	public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean clearCachedCropFile(Uri uri) {
		return new File(uri.getPath()).delete();
	}
}
