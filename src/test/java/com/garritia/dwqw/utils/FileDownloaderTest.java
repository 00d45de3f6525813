package com.garritia.dwqw.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.garritia.baseframe.util.StorageUtils;
import com.garritia.dwqw.Screens;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The update dialog's download: the new version is saved and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileDownloaderTest {

    @Test
    public void downloadedApkIsSavedAndOpensTheInstaller() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final byte[] apk = "new version".getBytes();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/dl/app-2.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            new FileDownloader(activity).download("app-2.apk", "http://127.0.0.1:" + server.getAddress().getPort() + "/dl/app-2.apk");
            Intent[] install = new Intent[1];
            Screens.waitFor(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            assertArrayEquals(apk, Files.readAllBytes(new File(StorageUtils.getSdCardPath() + "wsx/apk/app-2.apk").toPath()));
        } finally {
            server.stop(0);
        }
    }
}
