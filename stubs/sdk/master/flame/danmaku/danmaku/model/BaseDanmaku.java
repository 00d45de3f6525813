// Stand-in for DanmakuFlameMaster (master.flame.danmaku, bullet-comment renderer): one comment item.
package master.flame.danmaku.danmaku.model;

/**
 * Concrete here, unlike the library's abstract BaseDanmaku; the type is never read.
 */
public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_TOP = 5;

    public CharSequence text;
    public int padding;
    public byte priority;
    public boolean isLive;
    public float textSize;
    public int textColor;
    public int textShadowColor;
    private long time;
    private final int type;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }
}
