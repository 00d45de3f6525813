/*
 * Measures and clears the app's internal cache directory, plus the external cache directory when
 * external storage is mounted. getCacheSize sums file lengths recursively and formats the total as
 * a readable string. clearCache deletes both trees depth first.
 */
package com.garritia.baseframe.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheManager {

    /**
     * Adds up file lengths through all subfolders. If listing fails, for example listFiles returns
     * null for a non-directory, the exception is printed and the sum so far is returned.
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e ) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Divides by 1024 until the value is below one unit of the next size, then rounds half up to
     * two decimals. Example: 1536 bytes gives 1.5 KB, shown as "1.50KB". Anything under 1024 bytes
     * is reported as "0K".
     */
    public static String formatFileSize(double size) {
        String fileSizeString = "";
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            fileSizeString = "0K";
            return fileSizeString;
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal bigDecimal = new BigDecimal(Double.toString(kiloByte));
            fileSizeString = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString(); // 四舍五入保留两位小数
            fileSizeString = fileSizeString + "KB";
            return fileSizeString;
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal bigDecimal = new BigDecimal(Double.toString(megaByte));
            fileSizeString = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
            fileSizeString = fileSizeString + "MB";
            return fileSizeString;
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal bigDecimal = new BigDecimal(Double.toString(gigaByte));
            fileSizeString = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
            fileSizeString = fileSizeString + "GB";
            return fileSizeString;
        }

        BigDecimal bigDecimal = new BigDecimal(teraBytes);
        fileSizeString = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        fileSizeString = fileSizeString + "TB";
        return fileSizeString;

    }

    public static String getCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        // The external cache is counted only while storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return formatFileSize(cacheSize);
    }

    public static void clearCache(Context context) {
        deleteDirectory(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDirectory(context.getExternalCacheDir());
        }
    }

    /**
     * 递归删除文件夹
     */
    private static boolean deleteDirectory(File dir) {
        // Empties a directory before deleting it, because a directory can only be deleted once it
        // is empty. The first failure stops the walk and returns false, leaving the remaining
        // entries in place. The cache directories themselves are deleted too, not just their
        // contents.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDirectory(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir != null && dir.delete();
    }

}
