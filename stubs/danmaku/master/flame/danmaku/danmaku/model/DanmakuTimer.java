// Stands in for DanmakuFlameMaster's DanmakuTimer (master.flame.danmaku.danmaku.model): the
// danmaku clock, in milliseconds since the view started.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
	public long currMillisecond;

	/** Moves the clock to the given time and returns how far it moved. */
	public long update(long curr) {
		long delta = curr - currMillisecond;
		currMillisecond = curr;
		return delta;
	}
}
