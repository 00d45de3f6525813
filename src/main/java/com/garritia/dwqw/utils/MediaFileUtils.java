/*
 * Static helpers for photos and a small saved record. Decoding and JPEG saving delegate to
 * BitmapUtil, rotation uses the EXIF orientation, and paths are built from StorageUtils. The call
 * record lives in the private "call_time" SharedPreferences file of the application instance;
 * saveTimeToXml writes it and readTimeFromXml reads it back.
 */
package com.garritia.dwqw.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.garritia.baseframe.ui.BaseApplication2;
import com.garritia.baseframe.util.BitmapUtil;
import com.garritia.baseframe.util.StorageUtils;

import java.io.File;
import java.io.IOException;

/**
 * 图片文件的读写、拍照路径,以及通话时长的本地记录
 */
public class MediaFileUtils {

    private static final String CALL_TIME = "call_time";

    /**
     * 按约 1000x1000 采样读入图片,读不出时返回 null
     */
    public static Bitmap decodeSampledBitmap(String path) {
        return BitmapUtil.decodeSampled(path);
    }

    /**
     * 按照片 EXIF 里的方向转正,无需旋转或读不到 EXIF 时原样返回
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, String path) {
        int degrees = 0;
        try {
            // A missing tag counts as normal; flipped and transposed orientations also leave
            // degrees at 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (IOException e) {
            // A file that cannot be read leaves degrees at 0, so the bitmap is returned untouched.
            e.printStackTrace();
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering smooths the rotated pixels. The result is a new bitmap, and the source is not
        // recycled here.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 存成新的 JPEG 文件,返回其路径,失败时返回 null
     */
    public static String saveBitmapToFile(Bitmap bitmap) {
        return BitmapUtil.compressToJpeg(bitmap);
    }

    /**
     * 拍照用的新图片路径,以当前毫秒数命名
     */
    public static String newImagePath() {
        // Two calls within the same millisecond return the same path.
        return StorageUtils.getSdCardPath() + "wsx/image/" + System.currentTimeMillis() + ".jpg";
    }

    /**
     * 删除文件并通知媒体库重新扫描该路径
     */
    public static void deleteAndScanFile(String path, Context context) {
        File file = new File(path);
        // The delete result is ignored, and the scan broadcast is sent either way.
        file.delete();
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);
    }

    /**
     * 记下通话时长和订单号,两者都传 "" 即清空
     */
    public static void saveTimeToXml(String duration, String billId) {
        // commit writes synchronously on the calling thread before returning.
        getCallTimePreferences().edit().putString("duration", duration).putString("billId", billId).commit();
    }

    /**
     * 读出 "时长/订单号",从未记录过时返回 ""
     */
    public static String readTimeFromXml() {
        SharedPreferences prefs = getCallTimePreferences();
        if (!prefs.contains("duration")) {
            return "";
        }
        // Example: duration "125" and billId "A1" give "125/A1".
        return prefs.getString("duration", "") + "/" + prefs.getString("billId", "");
    }

    private static SharedPreferences getCallTimePreferences() {
        return BaseApplication2.getInstance().getSharedPreferences(CALL_TIME, Context.MODE_PRIVATE);
    }
}
