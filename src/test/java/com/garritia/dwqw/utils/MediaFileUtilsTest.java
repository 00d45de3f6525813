/*
 * Runs under BaseApplication2 with external storage reported mounted and checks two utilities. The
 * call time is saved and then read back as "duration/bill". deleteAndScanFile removes a file and
 * then broadcasts a media scan for it.
 */
package com.garritia.dwqw.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.garritia.baseframe.ui.BaseApplication2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Call time kept for a report after a crash, and photo files removed after upload. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication2.class)
public class MediaFileUtilsTest {

    @Before
    public void mountStorage() {
        // Set before each test; the photo test creates a real file at the path newImagePath
        // returns.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void callTimeReadsBackAsDurationSlashBillAndEmptyWhenNeverSaved() {
        // A fresh test has nothing saved, which reads as "" rather than "/".
        assertEquals("", MediaFileUtils.readTimeFromXml());
        MediaFileUtils.saveTimeToXml("42", "7");
        assertEquals("42/7", MediaFileUtils.readTimeFromXml());
        // Two empty values still read back with the separator, so "" means nothing was ever saved.
        MediaFileUtils.saveTimeToXml("", "");
        assertEquals("/", MediaFileUtils.readTimeFromXml());
    }

    @Test
    public void deletedPhotoIsRescanned() throws Exception {
        File photo = new File(MediaFileUtils.newImagePath());
        // The directory for the new image path may not exist yet, so parents are created before
        // the empty file.
        photo.getParentFile().mkdirs();
        photo.createNewFile();
        MediaFileUtils.deleteAndScanFile(photo.getPath(), RuntimeEnvironment.getApplication());
        assertFalse(photo.exists());
        // The first broadcast the application sent; nothing earlier in this test broadcasts.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        // The scan names the deleted file by its file Uri, so the media store can drop it.
        assertEquals(Uri.fromFile(photo), scan.getData());
    }
}
