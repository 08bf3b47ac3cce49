package common;

import app.common.SdcardStorage;

import java.io.File;

/**
 * The temp image file that the camera writes and the crop and upload read.
 */
public class ImageFileHelper {

    /** <sdcard>/MallApp/Image/temp_image.jpg, its folder created; null when no storage is mounted. */
    public static File getTempImageFile() {
        return SdcardStorage.getImageFile("temp_image.jpg");
    }
}
