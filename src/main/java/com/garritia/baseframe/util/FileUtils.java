/*
 * Static file helpers for extracting names, deleting trees, creating files with their parent
 * directories, and mapping names to cache paths. A cache path is the device cache directory plus
 * an MD5-derived base-36 key of the name. resolveCachePath keeps a name as is when it already
 * points at an existing file or a content: URI, and otherwise sends it to getCacheFilePath.
 */
package com.garritia.baseframe.util;

import android.util.SparseArray;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {

    /**
     * Maps indexes 0 to 3 to size unit labels, from bytes up to gigabytes.
     */
    private static SparseArray<String> sizeUnits = new SparseArray<String>();

    static {
        sizeUnits.put(0, "B");
        sizeUnits.put(1, "KB");
        sizeUnits.put(2, "M");
        sizeUnits.put(3, "G");
    }

    public static String getFileName(String path) {
        int separatorIndex;
        // Null or blank paths are returned unchanged. Otherwise the text after the last separator
        // is returned, so "/a/b/c.jpg" gives "c.jpg" and a path with no separator is returned
        // whole.
        if (!StringUtils.isBlank(path)) {
            separatorIndex = path.lastIndexOf(File.separator);
            return (separatorIndex != -1) ? path.substring(separatorIndex + 1) : path;
        } else {
            return path;
        }

    }

    public static boolean fileExists(File file) {
        return file.exists();
    }

    /**
     * Returns null when the MD5 algorithm is unavailable.
     */
    private static byte[] md5(byte[] bytes) {
        byte[] d = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(bytes);
            d = md5.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Deletes recursively. The result reflects only the final delete of localPath itself, and a
     * null, blank or nonexistent path counts as success (true).
     */
    public static boolean deleteFileOrDir(String localPath) {
        boolean isSuccess = true;
        if (!StringUtils.isNullOrBlank(localPath)) {
            File file = new File(localPath);
            if (file.exists()) {
                if (file.isFile()) {
                    isSuccess = file.delete();
                } else if (file.isDirectory()) {
                    File files[] = file.listFiles();
                    // The delete results for child files are ignored, and subdirectories are
                    // emptied through a recursive call before the parent delete is attempted.
                    for (File f : files) {
                        if (f.isFile()) {
                            f.delete();
                        } else if (f.isDirectory()) {
                            deleteFileOrDir(f.getAbsolutePath());
                        }
                    }
                    isSuccess = file.delete();
                } else {
                    //无法删除的文件,直接屏蔽
                    isSuccess = false;
                }
            }

        }
        return isSuccess;
    }

    public static String getCacheFilePath(String fileName) {
        return DeviceUtil.getCacheDirPath() + File.separator + toFileKey(fileName);
    }

    public static String toFileKey(String key) {
        byte[] md5Key = md5(key.getBytes());
        // BigInteger reads the 16 digest bytes as a signed number, so abs() keeps the key free of
        // a minus sign before it is written in base 36.
        return new BigInteger(md5Key).abs().toString(36);
    }

    /**
     * A name that is neither an existing path nor a content: URI is treated as a cache key and
     * hashed into the cache directory.
     */
    public static String resolveCachePath(String fileName) {
        return (!FileUtils.pathExists(fileName) && !isContentUri(fileName)) ? FileUtils.getCacheFilePath(fileName) : fileName;
    }

    public static File createFile(String filePath) {
        File file = new File(filePath);
        // An existing file is returned as is, without being truncated or recreated.
        if (FileUtils.fileExists(file))
            return file;

        //若文件父目录不存在,则创建新目录
        String dir = FileUtils.getParentPath(filePath);
        if (dir != null)
            FileUtils.ensureDir(dir);

        try {
            // The return value of createNewFile is not checked; only an IOException makes the
            // method return null.
            file.createNewFile();
            file = new File(filePath);
        } catch (IOException e) {
            e.printStackTrace();
            file = null;
        }

        return file;
    }

    public static String getParentPath(String path) {
        String parentPath = new File(path).getParent();
        return (parentPath != null) ? new File(parentPath).getPath() : null;
    }

    public static void ensureDir(String directory) {
        File file = new File(directory);
        if (!FileUtils.fileExists(file)) {
            file.mkdirs();
        }
    }

    private static boolean pathExists(String filePath) {
        return new File(filePath).exists();
    }

    private static boolean isContentUri(String filePath) {
        return filePath.startsWith("content:");
    }
}
