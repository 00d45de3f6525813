package com.garritia.dwqw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubserver.StubServer;

/**
 * Starts the app as its launcher does, against the back-end replacement: `mvn -q test -Dtest=LaunchApp`.
 * Follows the screens the app opens (-Dlaunch.hops, default 3; on the first-run guide it enters as a person
 * would), prints the view tree of the screen it
 * reaches and saves a picture of it in target/screenshots/. -Dlaunch.activity=CLASS starts another screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.shared();
    }

    @Test
    public void launch() throws Exception {
        Screens.device();
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String name = System.getProperty("launch.activity", intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
        for (int hop = Integer.getInteger("launch.hops", 3); hop > 0; hop--) {
            Activity next = Screens.nextOrNone(activity);
            if (next == null) {
                // a screen that waits for the person: on the first-run guide, swipe to the last page and enter
                ViewPager pages = activity.findViewById(R.id.pic_viewpager);
                if (pages != null) {
                    pages.setCurrentItem(pages.getAdapter().getCount() - 1);
                    Activity guide = activity;
                    Screens.waitFor(() -> guide.findViewById(R.id.btn_enter) != null);
                    activity.findViewById(R.id.btn_enter).performClick();
                    next = Screens.nextOrNone(activity);
                }
            }
            if (next == null) {
                break;
            }
            activity = next;
        }
        Screens.waitFor(Screens::answered);
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen reached: " + activity.getClass().getName());
        System.out.print(Screens.tree(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File png = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getPath());
    }
}
