// Stand-in for DanmakuFlameMaster (master.flame.danmaku, bullet-comment renderer): the playback clock handed to DrawHandler.Callback.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
}
