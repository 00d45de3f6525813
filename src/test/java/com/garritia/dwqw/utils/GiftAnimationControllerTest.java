/*
 * Builds a GiftAnimationController from plain views in a started activity and queues two gift
 * messages. The main looper's clock is then advanced in three-second steps. The first gift's text
 * shows at once, the second replaces it three seconds later, and after another three seconds the
 * gift layout is gone.
 */
package com.garritia.dwqw.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritia.baseframe.view.normalview.RoundedImageView;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/** Gifts in a live room are shown one after another, each for three seconds. */
@RunWith(RobolectricTestRunner.class)
public class GiftAnimationControllerTest {

    @Test
    public void giftsAreShownOneAtATimeInArrivalOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View giftLayout = new LinearLayout(activity);
        TextView text = new TextView(activity);
        // Plain views stand in for each slot the constructor takes; only the text view and the
        // outer layout are checked.
        GiftAnimationController controller = new GiftAnimationController(activity, giftLayout, new RoundedImageView(activity),
                new ImageView(activity), text, new ImageView(activity), new LinearLayout(activity));
        controller.enqueueGift(gift("张三", "玫瑰"));
        // Queued while the first gift is still showing, so it waits instead of replacing the text
        // at once.
        controller.enqueueGift(gift("李四", "跑车"));
        assertEquals("张三 送出了玫瑰", text.getText().toString());
        // Advances the looper's clock by three seconds and runs the tasks due by then, which ends
        // the first gift's turn.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("李四 送出了跑车", text.getText().toString());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // With the queue empty after the second gift's three seconds, the layout is hidden.
        assertEquals(View.GONE, giftLayout.getVisibility());
    }

    /**
     * Builds a text message with an empty body for "room" carrying the attributes the controller
     * reads: type "2", nickName and giftName.
     */
    private EMMessage gift(String nick, String giftName) {
        EMMessage message = EMMessage.createTxtSendMessage("", "room");
        message.setAttribute("type", "2");
        message.setAttribute("nickName", nick);
        message.setAttribute("giftName", giftName);
        return message;
    }
}
