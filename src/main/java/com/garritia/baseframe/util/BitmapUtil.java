/*
 * Loads, downsamples, converts and writes image files and Bitmaps. Decoding runs in two passes: a
 * bounds-only decode reads the pixel size, a sample size is derived from it, and a second decode
 * produces the smaller bitmap. getImageInfo chains decodeSampled, compressToJpeg (a JPEG under a
 * fixed external-storage folder) and getImageSize into an ImageInfo. The remaining helpers
 * grayscale a bitmap, rasterise a Drawable, and save to PNG or the media gallery.
 */
package com.garritia.baseframe.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.garritia.baseframe.bean.ImageInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class BitmapUtil {

    /**
     * Pixel-memory budget for computeSampleSize: 10 MiB or one fifth of the heap limit, whichever
     * is smaller, computed once when the class loads.
     */
    private static final int maxBitmapBytes = (int)Math.min(1024L * 1024 * 10, Runtime.getRuntime().maxMemory() / 5);

    /**
     * Rounds up to the next power of two by copying the highest set bit into every lower bit and
     * then adding one. For example, 5 becomes 4, the shifts turn that into 7, and the result is 8.
     * A value that is already a power of two stays the same: 8 becomes 7, then 8.
     */
    private static int roundToPowerOfTwo(int value) {
        --value;
        value |= value >>> 16;
        value |= value >>> 8;
        value |= value >>> 4;
        value |= value >>> 2;
        value |= value >>> 1;
        return value + 1;
    }

    /**
     * Starts from the width-to-maxSize ratio, then raises the sample size until an ARGB_8888
     * decode (4 bytes per pixel) fits under 80% of maxBitmapBytes. Example with the full 10 MiB
     * budget: width 3000, height 12000, maxSize 1024 gives ceil 3, which needs 16,000,000 bytes.
     * Size 4 needs 9,000,000 bytes and size 5 needs 5,760,000, which is under 8,388,608, so the
     * result is 5.
     */
    private static int computeSampleSize(int width, int height, int maxSize, boolean powerOfTwo) {
        int sampleSize = 1;
        if(width > maxSize) {
            sampleSize = (int)Math.ceil((float)width / (float)maxSize);
        }

        float bitmapBytes;
        // Recomputes the estimated bytes after each increment, so the loop stops at the first
        // sample size that fits.
        for(bitmapBytes = (float)height / (float)sampleSize * ((float)width / (float)sampleSize) * 4.0F; !(bitmapBytes < maxBitmapBytes * 0.8); bitmapBytes = (float)height / (float)sampleSize * ((float)width / (float)sampleSize) * 4.0F) {
            ++sampleSize;
        }

        // Grow until the scaled height is below 2048, then round up to a power of two
        while(powerOfTwo) {
            // The only caller in this class passes powerOfTwo as false, so this loop is skipped
            // there.
            if((float)height / (float)sampleSize < 2048.0F) {
                sampleSize = roundToPowerOfTwo(sampleSize);
                break;
            }
            ++sampleSize;
        }

        return sampleSize;
    }
    /**
     * Uses the bounds already stored in options by a decode with inJustDecodeBounds set. Example:
     * 4000x3000 against 1000x1000 gives height ratio 3 and width ratio 4, so the result is 3. If
     * the image already fits in both dimensions, the result stays 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        // 保存图片原宽度和高度
        final int height = options.outHeight;
        final int width = options.outWidth;

        // 初始化压缩比例为1
        int inSampleSize = 1;

        // 当图片原宽度或高度大于我们需要的宽度或高度时，才进行显示比例缩放
        if (height > reqHeight || width > reqWidth) {

            // 计算原高度与需求高度的比率
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            // 计算原宽度与需求宽度的比率
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // 选择比率中较小的作为inSampleSize的值，这样可以保证最终图片的宽和高
            // 一定都会大于等于目标的宽和高。
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
    /**
     * Return a Bitmap represented in grayscale.
     */
    public static Bitmap toGrayscale(Bitmap bitMap) {
        // Reads every pixel into one int array, so memory use is width times height ints on top of
        // the source bitmap.
        int width, height;
        height = bitMap.getHeight();
        width = bitMap.getWidth();

        Bitmap grayScale = null;
        int[] pix = new int[width * height];
        bitMap.getPixels(pix, 0, width, 0, 0, width, height);

        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                int index = y * width + x;
                int R = (pix[index] >> 16) & 0xff;
                int G = (pix[index] >> 8) & 0xff;
                int B = pix[index] & 0xff;
                // Weighted luminance that favours green. For example, pure red (255,0,0) gives
                // gray 76. Alpha is discarded because the new pixel is always fully opaque.
                int gray = (int) ((float) G * 0.59 + (float) R * 0.3 + (float) B * 0.11);
                int newColor = 0xFF000000 | (gray << 16) | (gray << 8) | gray;
                pix[index] = newColor;
            }
        // RGB_565 has no alpha channel and uses 2 bytes per pixel, which is enough because every
        // written pixel is opaque gray.
        grayScale = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        grayScale.setPixels(pix, 0, width, 0, 0, width, height);
        return grayScale;
    }
    /**
     * Draws the drawable at its intrinsic size onto a new bitmap. An opaque drawable gets RGB_565;
     * any other opacity gets ARGB_8888 so transparency is kept.
     */
    public static Bitmap drawableToBitmap(final Drawable drawable) {
        final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }
    /**
     * 安全地返回一个经采样的适当大小后的位图。<br>
     * Returns a subsampled version of the specified bitmap, if it exceeds the
     * maximum allowed width or height.
     *
     * @return Scaled bitmap, or null if decoding fails.
     */
    @SuppressLint({"FloatMath", "FloatMath"})
    public static Bitmap decodeSampledBitmap(String picturePath, int maxW, int maxH) {

        // Holds what the bounds-only decode returned, and is given back when the second decode
        // fails.
        Bitmap cachedBit;

        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options previewOptions;
        try {
            previewOptions = new BitmapFactory.Options();
            previewOptions.inScaled = false;
            previewOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            previewOptions.inDither = false;
            previewOptions.inJustDecodeBounds = true;
            if(picturePath.startsWith("file://"))
                picturePath = picturePath.replace("file://","");
            cachedBit = BitmapFactory.decodeFile(picturePath, previewOptions);
        } catch (OutOfMemoryError ooe) {
            ooe.printStackTrace();
            sleepBriefly();
            return null;
        } catch(Exception ex) {
            ex.printStackTrace();
            return null;
        }

        try {
            // BitmapFactory reports -1 for a size it could not read, so the EXIF ImageLength and
            // ImageWidth tags are used instead. A missing tag defaults to 1.
            if (previewOptions.outHeight == -1 || previewOptions.outWidth == -1) {
                ExifInterface exif = new ExifInterface(picturePath);
                int exifHeight = exif.getAttributeInt(
                        "ImageLength", 1);
                int exifWidth = exif.getAttributeInt("ImageWidth", 1);
                LogUtils.info("WsxCheckAct", "exif height: " + exifHeight);
                LogUtils.info("WsxCheckAct", "exif width: " + exifWidth);
                previewOptions.outWidth = exifWidth;
                previewOptions.outHeight = exifHeight;
            }
            int desiredW = previewOptions.outWidth;
            int desiredH = previewOptions.outHeight;
            int sampleSize = 1;
            if(desiredW > 0) {
                // Integer division, so this branch runs only when the height is at least four
                // times the width (for example 1000x4000). Such tall images are sized by memory
                // budget instead of by maxW and maxH.
                if(desiredH/desiredW > 3) {
                    sampleSize = computeSampleSize(desiredW, desiredH, 1024, false);
                } else {
                    // Caps both limits at 1024 whatever the caller asks for.
                    maxH = maxH > 1024 ? 1024 : maxH;
                    maxW = maxW > 1024 ? 1024 : maxW;
                    // If width/height are > the max
                    if ((desiredW > maxW) || (desiredH > maxH)) {
                        // Takes the smaller of the per-axis ceil ratios, so only one side is
                        // guaranteed to fit. Example: 4000x3000 with 1024 limits gives ceil 4 and
                        // ceil 3, so the sample size is 3.
                        sampleSize = Math.min((desiredW > maxW) ? (int) Math.ceil((float) desiredW / (float) maxW) : 1,
                                (desiredH > maxH) ? (int) Math.ceil((float) desiredH / maxH) : 1);
                    }
                }
            }
            // Decode bitmap with selected sample size
            previewOptions.inDither = false;
            // Turns off bounds-only mode so the second decode allocates pixels using the chosen
            // sample size.
            previewOptions.inJustDecodeBounds = false;
            previewOptions.inSampleSize = sampleSize;
            return BitmapFactory.decodeFile(picturePath, previewOptions);
        } catch (OutOfMemoryError ooe) {
            ooe.printStackTrace();
            sleepBriefly();
            return cachedBit;
        } catch(Exception ex) {
            ex.printStackTrace();
            return cachedBit;
        }
    }

    /**
     * Returns null and shows a toast when the picked file cannot be decoded. Otherwise it writes a
     * new JPEG copy and pairs its path with width and height strings.
     */
    public static ImageInfo getImageInfo(String path, Context context) {
        Bitmap bitmap = decodeSampled(path);
        if (null == bitmap) {
            ToastUtils2.showToast(context, "该图片不能被选择");
            return null;
        }
        String filepath = compressToJpeg(bitmap);
        String sizes = getImageSize(path);
        String str[] = sizes.split(",");
        // The sizes are measured from the original path, not from the JPEG copy. str[0] is the
        // width and str[1] is the height.
        return new ImageInfo(filepath , str[0], str[1]);
    }

    /**
     * Returns "width,height" from a second decode that is sampled so the longer side is near 400.
     * The numbers describe that sampled decode, not the full-resolution file.
     */
    public static String getImageSize(String pathName){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds=true;
        BitmapFactory.decodeFile(pathName, options);
        options.inJustDecodeBounds=false;
        int width = options.outWidth;
        int heigt = options.outHeight;
        int scale=1;
        // Truncating division, for example 2000x1000 gives scale 5. A square image matches neither
        // branch and keeps scale 1. A scale of 0 is lifted to 1 below.
        if(width > heigt && width > 400){
            scale = (int) (options.outWidth/400f);
        }else if(width < heigt && heigt > 400){
            scale = (int) (options.outHeight/400f);
        }
        if(scale <= 0){
            scale=1;
        }
        options.inSampleSize = scale;
        // The returned bitmap is discarded; the call only fills outWidth and outHeight for the
        // sampled size.
        BitmapFactory.decodeFile(pathName, options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        String imageSizeString = imageWidth+","+imageHeight;
        return imageSizeString;
    }

    /**
     * Sleeps 200 ms on the calling thread; an interrupt is printed and otherwise ignored.
     */
    public static void sleepBriefly() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts the bitmap into MediaStore with an empty title and description. It then asks the
     * media scanner to index picturePath, which this method does not write.
     */
    public static void saveToGallery(Context context, String picturePath, Bitmap bitmap) {
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "", "");
        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri imageFileUri = Uri.fromFile(new File(picturePath));
        scannerIntent.setData(imageFileUri);
        context.sendBroadcast(scannerIntent);
    }

    /**
     * Replaces any existing file at fileName. PNG is lossless, so the quality argument has no
     * effect. I/O errors are only printed and the caller is not told.
     */
    public static void saveAsPng(Bitmap bitmap, String fileName) {
        File fd = new File(fileName);
        if(fd.exists()) {
            fd.delete();
        }
        try {
            FileOutputStream stream = new FileOutputStream(fd);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
            } finally {
                stream.close();
            }
        } catch(FileNotFoundException ex) {
            ex.printStackTrace();
        } catch(IOException ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Bounds pass, then a decode scaled with calculateInSampleSize against 1000x1000. Returns null
     * when the file cannot be decoded.
     */
    public static Bitmap decodeSampled(String filepath) {
        final int MAX_WIDTH = 1000;
        final int MAX_HEIGHT = 1000;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filepath, options);
    }

    /**
     * Builds a folder under external storage and ignores the mkdirs result. The trailing slash
     * lets callers append a file name directly.
     */
    private static String getSaveDirectory() {
        String filepath ;
        filepath = Environment.getExternalStorageDirectory()+"/Luban/image/";
        File file = new File(filepath);
        if(file.mkdirs()) {
        }
        return filepath;
    }

    /**
     * Writes the bitmap as a quality-100 JPEG with a random UUID name and returns its absolute
     * path. Returns null if creating or writing the file throws IOException.
     */
    public static String compressToJpeg(Bitmap bitmap) {
        File fd;
        final String suffix = ".jpg";
        final String dir = getSaveDirectory();

        try {
            fd = new File(dir + randomFileName() + suffix);
            if (!fd.exists()) {
                fd.getParentFile().mkdirs();
                fd.createNewFile();
            }

            FileOutputStream stream = new FileOutputStream(fd);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return fd.getAbsolutePath();
    }

    private static String randomFileName() {
        return UUID.randomUUID().toString();
    }

}
