// Stands in for DanmakuFlameMaster's BaseDanmaku (master.flame.danmaku.danmaku.model): one comment
// with its text, style, the time it enters the screen and its kind (scrolling, fixed top, ...).
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
	public static final int TYPE_SCROLL_RL = 1;
	public static final int TYPE_FIX_BOTTOM = 4;
	public static final int TYPE_FIX_TOP = 5;
	public static final int TYPE_SCROLL_LR = 6;

	public CharSequence text;
	public int padding;
	public byte priority;
	public boolean isLive;
	/** When the comment enters the screen, on the view's clock (ms). */
	public long time;
	public float textSize;
	public int textColor;
	public int underlineColor;
	public int textShadowColor;
	public int borderColor;
	/** Measured size of the drawn text, set by the cache stuffer. */
	public float paintWidth = -1;
	public float paintHeight = -1;
	/** How long it stays on screen (ms). */
	public long duration;

	private final int type;
	private boolean shown;

	public BaseDanmaku(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public boolean isShown() {
		return shown;
	}

	public void setShown(boolean shown) {
		this.shown = shown;
	}

	public boolean isTimeOut(long now) {
		return now >= time + duration;
	}

	@Override
	public String toString() {
		return String.valueOf(text);
	}
}
