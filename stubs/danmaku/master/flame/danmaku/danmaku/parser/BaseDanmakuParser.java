// Stands in for DanmakuFlameMaster's BaseDanmakuParser (master.flame.danmaku.danmaku.parser): turns
// a source into the danmaku a view starts with.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;

public abstract class BaseDanmakuParser {
	protected DanmakuContext mContext;
	private IDanmakus danmakus;

	public BaseDanmakuParser setConfig(DanmakuContext context) {
		mContext = context;
		return this;
	}

	/** Parses once and keeps the result. */
	public IDanmakus getDanmakus() {
		if (danmakus == null) {
			danmakus = parse();
		}
		return danmakus;
	}

	protected abstract IDanmakus parse();
}
