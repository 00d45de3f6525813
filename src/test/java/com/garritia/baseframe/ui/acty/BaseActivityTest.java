/*
 * Checks that the left button of the title bar set up by BaseActivity.initTitleBar finishes the
 * activity even when the device has no network. The test activity uses a TitleBar as its only
 * content and passes its id, a drawable, no second resource and a title to initTitleBar.
 */
package com.garritia.baseframe.ui.acty;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;

import com.garritia.baseframe.R;
import com.garritia.baseframe.ui.BaseApplication2;
import com.garritia.baseframe.view.normalview.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication2.class)
public class BaseActivityTest {

    public static class TitleActy extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TitleBar bar = new TitleBar(this, null);
            // A view made in code has no id, and initTitleBar looks the bar up by the id it is
            // given.
            bar.setId(View.generateViewId());
            setContentView(bar);
            initTitleBar(bar.getId(), R.drawable.topic_voice_play, 0, "标题");
        }
    }

    @Test
    public void titleBackButtonClosesThePageEvenOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the shadowed ConnectivityManager reports the device as
        // offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        TitleActy acty = Robolectric.buildActivity(TitleActy.class).setup().get();

        // The click goes to the tb_left view inside the bar, the button that initTitleBar is
        // expected to wire up.
        acty.findViewById(R.id.tb_left).performClick();

        assertTrue(acty.isFinishing());
    }
}
