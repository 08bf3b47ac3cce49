// Stand-in for the PhotoCropper callback interface org.hybridsquad.android.library.CropHandler
// (not served): what a screen that crops photos gives the crop helper.
package org.hybridsquad.android.library;

import android.app.Activity;
import android.net.Uri;

public interface CropHandler {

	void onPhotoCropped(Uri uri);

	void onCropCancel();

	void onCropFailed(String message);

	CropParams getCropParams();

	Activity getContext();
}
