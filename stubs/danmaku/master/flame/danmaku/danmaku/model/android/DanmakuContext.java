// Stands in for DanmakuFlameMaster's DanmakuContext (master.flame.danmaku.danmaku.model.android):
// the settings danmaku are made and drawn with (outline style, speed, text scale, line limits,
// overlap rules, the text drawer) and the factory that makes them.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.model.IDisplayer;

public class DanmakuContext {
	public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

	public int danmakuStyle = IDisplayer.DANMAKU_STYLE_DEFAULT;
	public float[] danmakuStyleValues = new float[0];
	public boolean duplicateMergingEnabled;
	public float scrollSpeedFactor = 1f;
	public float scaleTextSize = 1f;
	public BaseCacheStuffer cacheStuffer = new SpannedCacheStuffer();
	public final Map<Integer, Integer> maximumLines = new HashMap<Integer, Integer>();
	public final Map<Integer, Boolean> overlappingEnabled = new HashMap<Integer, Boolean>();

	public static DanmakuContext create() {
		return new DanmakuContext();
	}

	public DanmakuContext setDanmakuStyle(int style, float... values) {
		danmakuStyle = style;
		danmakuStyleValues = values;
		return this;
	}

	public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
		duplicateMergingEnabled = enabled;
		return this;
	}

	public DanmakuContext setScrollSpeedFactor(float factor) {
		scrollSpeedFactor = factor;
		return this;
	}

	public DanmakuContext setScaleTextSize(float scale) {
		scaleTextSize = scale;
		return this;
	}

	public DanmakuContext setCacheStuffer(BaseCacheStuffer stuffer, BaseCacheStuffer.Proxy proxy) {
		cacheStuffer = stuffer;
		if (stuffer != null) {
			stuffer.setProxy(proxy);
		}
		return this;
	}

	/** Lines per danmaku kind; a kind not in the map has no limit. */
	public DanmakuContext setMaximumLines(Map<Integer, Integer> lines) {
		maximumLines.clear();
		if (lines != null) {
			maximumLines.putAll(lines);
		}
		return this;
	}

	/** Kinds mapped to true are kept from overlapping one another. */
	public DanmakuContext preventOverlapping(Map<Integer, Boolean> pairs) {
		overlappingEnabled.clear();
		if (pairs != null) {
			overlappingEnabled.putAll(pairs);
		}
		return this;
	}
}
