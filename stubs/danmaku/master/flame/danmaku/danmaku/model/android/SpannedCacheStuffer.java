// Stands in for DanmakuFlameMaster's SpannedCacheStuffer (master.flame.danmaku.danmaku.model.android):
// lays a danmaku's text out with its spans (e.g. image spans) and draws it.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class SpannedCacheStuffer extends BaseCacheStuffer {

	@Override
	public void measure(BaseDanmaku danmaku, TextPaint paint) {
		if (proxy != null) {
			proxy.prepareDrawing(danmaku, false);
		}
		CharSequence text = danmaku.text == null ? "" : danmaku.text;
		int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint));
		StaticLayout layout = new StaticLayout(text, paint, Math.max(width, 1), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
		danmaku.paintWidth = width + 2 * danmaku.padding;
		danmaku.paintHeight = layout.getHeight() + 2 * danmaku.padding;
	}

	@Override
	public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint) {
		CharSequence text = danmaku.text == null ? "" : danmaku.text;
		int width = (int) Math.max(1, danmaku.paintWidth - 2 * danmaku.padding);
		StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
		canvas.save();
		canvas.translate(left + danmaku.padding, top + danmaku.padding);
		layout.draw(canvas);
		canvas.restore();
		// The proxy hears releaseResource after every draw, while the library calls it only when
		// it drops a danmaku's cached drawing.
		if (proxy != null) {
			proxy.releaseResource(danmaku);
		}
	}
}
