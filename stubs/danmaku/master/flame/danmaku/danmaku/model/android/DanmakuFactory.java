// Stands in for DanmakuFlameMaster's DanmakuFactory (master.flame.danmaku.danmaku.model.android):
// makes a danmaku of a kind, timed by the context's scroll speed.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {
	/** How long a scrolling comment takes to cross the screen at speed factor 1. */
	public static final long MIN_DANMAKU_DURATION = 3800;

	public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
		BaseDanmaku d = new BaseDanmaku(type);
		float factor = context != null ? context.scrollSpeedFactor : 1f;
		d.duration = (long) (MIN_DANMAKU_DURATION * factor);
		return d;
	}
}
