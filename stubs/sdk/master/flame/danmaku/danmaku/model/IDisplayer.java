// Stand-in for DanmakuFlameMaster (master.flame.danmaku, bullet-comment renderer): what the renderer draws on; only the density is read.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    int DANMAKU_STYLE_STROKEN = 1;

    float getDensity();
}
