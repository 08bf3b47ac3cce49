// Stand-in for org.hybridsquad.android.library.CropParams (not served): the uri of the cached
// crop file in a given directory.
package org.hybridsquad.android.library;

import android.net.Uri;

import java.io.File;

public class CropParams {

	public Uri uri;

	public CropParams(String dirPath) {
		setUri(dirPath);
	}

	public void setUri(String dirPath) {
		uri = Uri.fromFile(new File(dirPath, "crop_cache_file.jpg"));
	}
}
