// Stands in for DanmakuFlameMaster's BaseCacheStuffer (master.flame.danmaku.danmaku.model.android):
// measures a danmaku's text and draws it.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class BaseCacheStuffer {

	/** Told before a danmaku is measured and after it has been drawn. */
	public abstract static class Proxy {
		public abstract void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

		public abstract void releaseResource(BaseDanmaku danmaku);
	}

	protected Proxy proxy;

	public void setProxy(Proxy proxy) {
		this.proxy = proxy;
	}

	/** Sets danmaku.paintWidth/paintHeight. */
	public abstract void measure(BaseDanmaku danmaku, TextPaint paint);

	public abstract void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint);
}
