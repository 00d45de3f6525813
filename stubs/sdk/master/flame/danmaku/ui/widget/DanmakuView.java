// Stand-in for DanmakuFlameMaster (master.flame.danmaku, bullet-comment renderer): the overlay view, here a plain View that keeps the items and the play state and draws nothing.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View {
    private DrawHandler.Callback callback;
    private Danmakus danmakus;
    private boolean prepared;
    private boolean paused = true;
    private long position;

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /**
     * The callback's prepared() runs at once on the calling thread, unlike the library, which
     * prepares on its draw thread; updateTimer, danmakuShown and drawingFinished are never called
     * here.
     */
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        final float density = getResources().getDisplayMetrics().density;
        parser.setDisplayer(() -> density);
        danmakus = parser.getDanmakus();
        prepared = true;
        if (callback != null) {
            callback.prepared();
        }
    }

    /**
     * Does nothing here; the library turns its drawing cache on or off.
     */
    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPaused() {
        return paused;
    }

    public void start() {
        position = 0;
        paused = false;
    }

    public void start(long position) {
        this.position = position;
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void seekTo(Long ms) {
        position = ms;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    public void addDanmaku(BaseDanmaku item) {
        if (danmakus != null) {
            danmakus.addItem(item);
        }
    }

    public void release() {
        prepared = false;
        paused = true;
        danmakus = null;
    }
}
