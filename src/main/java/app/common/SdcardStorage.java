/*
 * Manages files on external storage: it checks whether storage is mounted, reports free space, and
 * writes, deletes or locates files under the image directory. getSdcardPath returns null when
 * storage is not mounted, and every other method turns that null into a neutral result: zero free
 * bytes, a null file, a false save or no deletion. saveFile and deleteFile both resolve names
 * through getImageFile, so they act only inside the image directory.
 */
package app.common;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 存储卡操作helper
 *
 */
public class SdcardStorage {

    public static final String IMAGE_DIR_PATH = "/MallApp/Image/";//图片路径
    public static final String FILE_DIR_PATH = "/MallApp/File/";//文件路径

    /**
     * 是否安装存储卡
     *
     * @return true:安装存储卡, false:未安装存储卡
     */
    public static boolean isSdcardMounted() {
        // Only the exact MEDIA_MOUNTED state counts, so storage mounted read-only returns false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获得存储卡路径
     */
    public static String getSdcardPath() {
        if (isSdcardMounted()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return null;
    }

    /**
     * 获取存储卡空闲空间
     */
    public static long getSdcardFreeSize() {
        long freeSpace = 0;
        String sdcard_path = getSdcardPath();

        if (sdcard_path != null) {
            StatFs statFs = new StatFs(sdcard_path);
            long blockSize = statFs.getBlockSize();
            long availableBlocks = statFs.getAvailableBlocks();
            // Both factors are long, so the product does not overflow an int. For example, 1000
            // blocks of 4096 bytes give 4096000 bytes, which is logged as 3MB because the integer
            // divisions truncate.
            freeSpace = availableBlocks * blockSize;
            Log.i("sdcard", "freeSize=" + freeSpace / 1024 / 1024 + "MB");
        }
        return freeSpace;

    }

    /**
     * 保存文件至存储卡
     *
     * @param fileName 文件名
     * @param buffer   文件缓存
     * @return true:存储成功，false:存储失败
     */
    public static boolean saveFile(String fileName, final byte[] buffer) {
        boolean result = false;

        File file = getImageFile(fileName);

        // A null file means storage is not mounted, so the method returns false without writing.
        if (file != null) {
            // 文件不存在
            if (!file.exists()) {
                try {
                    file.createNewFile();
                    FileOutputStream fileOutStream = new FileOutputStream(file);
                    try {
                        fileOutStream.write(buffer);
                        fileOutStream.flush();
                    } finally {
                        fileOutStream.close();
                    }
                    result = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // An existing file is deleted and the save is repeated, so the new buffer replaces
                // the old contents.
                deleteFile(fileName);
                result = saveFile(fileName, buffer);
            }
        }
        return result;
    }

    /**
     * 删除存储卡文件
     *
     * @param fileName 文件名
     */
    public static void deleteFile(String fileName) {
        File file = getImageFile(fileName);

        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * 获得存储卡文件
     *
     * @param fileName 文件名
     */
    public static File getImageFile(String fileName) {
        String sdcard_path = getSdcardPath();

        if (sdcard_path == null) {
            return null;
        } else {
            // Creates the image directory on first use so that the returned File can be created
            // inside it.
            File dir = new File(sdcard_path + IMAGE_DIR_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return new File(dir, fileName);
        }
    }

}
