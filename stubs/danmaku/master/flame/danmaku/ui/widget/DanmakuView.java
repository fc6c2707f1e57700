// Stands in for DanmakuFlameMaster's DanmakuView (master.flame.danmaku.ui.widget): a view that runs
// a danmaku clock once started, scrolls each comment across from right to left from its time on
// (one line each, up to the context's line limit), tells its callback when it is prepared, when a
// comment first shows and when nothing is left to draw, and can be paused, hidden and released.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Everything runs on the main thread: prepare parses on the caller's thread and the clock ticks
 * every 50 ms through a main-looper handler, while the library prepares and draws through a
 * DrawHandler on a thread of its own.
 */
public class DanmakuView extends View {
	private static final long FRAME = 50;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final IDanmakus danmakus = new Danmakus();
	private final DanmakuTimer timer = new DanmakuTimer();
	private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private DrawHandler.Callback callback;
	private DanmakuContext context;
	private boolean prepared;
	private boolean started;
	private boolean paused;
	private boolean released;
	private boolean drawingCache;
	private boolean finishedReported;
	private long startedAt;
	private long pausedAt;
	private long pausedTotal;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			update();
			if (isRunning()) {
				handler.postDelayed(this, FRAME);
			}
		}
	};

	public DanmakuView(Context context) {
		super(context);
	}

	public DanmakuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCallback(DrawHandler.Callback callback) {
		this.callback = callback;
	}

	/**
	 * This only picks a hardware layer or none; the library instead caches each danmaku's drawing
	 * in a bitmap.
	 */
	public void enableDanmakuDrawingCache(boolean enable) {
		drawingCache = enable;
		setLayerType(enable ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE, null);
	}

	/** Loads the parser's danmaku; the callback hears prepared() once this is done. */
	public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
		context = config != null ? config : DanmakuContext.create();
		released = false;
		if (parser != null) {
			parser.setConfig(context);
			IDanmakus parsed = parser.getDanmakus();
			if (parsed != null) {
				for (BaseDanmaku d : parsed.items()) {
					danmakus.addItem(d);
				}
			}
		}
		prepared = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!released && callback != null) {
					callback.prepared();
				}
			}
		});
	}

	public boolean isPrepared() {
		return prepared;
	}

	public void start() {
		started = true;
		paused = false;
		startedAt = SystemClock.uptimeMillis();
		pausedTotal = 0;
		schedule();
	}

	public boolean isPaused() {
		return paused;
	}

	public void pause() {
		if (started && !paused) {
			paused = true;
			pausedAt = SystemClock.uptimeMillis();
			handler.removeCallbacks(tick);
		}
	}

	public void resume() {
		if (paused) {
			pausedTotal += SystemClock.uptimeMillis() - pausedAt;
			paused = false;
			schedule();
		} else if (prepared && !started) {
			start();
		}
	}

	public void show() {
		setVisibility(VISIBLE);
		schedule();
	}

	public void hide() {
		setVisibility(INVISIBLE);
	}

	public void release() {
		released = true;
		prepared = false;
		started = false;
		handler.removeCallbacks(tick);
		danmakus.clear();
		invalidate();
	}

	/** The danmaku clock: ms since start, not counting pauses; 0 before start. */
	public long getCurrentTime() {
		if (!started) {
			return 0;
		}
		long now = paused ? pausedAt : SystemClock.uptimeMillis();
		return now - startedAt - pausedTotal;
	}

	/** May be called from any thread. */
	public void addDanmaku(BaseDanmaku item) {
		if (item == null || released) {
			return;
		}
		if (item.duration <= 0) {
			item.duration = context != null ? context.mDanmakuFactory.createDanmaku(item.getType(), context).duration : 3800;
		}
		danmakus.addItem(item);
		finishedReported = false;
		handler.post(new Runnable() {
			@Override
			public void run() {
				schedule();
			}
		});
	}

	public void removeAllLiveDanmakus() {
		for (BaseDanmaku d : danmakus.items()) {
			if (d.isLive) {
				danmakus.removeItem(d);
			}
		}
		invalidate();
	}

	/** The comments on screen now. */
	public IDanmakus getCurrentVisibleDanmakus() {
		Danmakus visible = new Danmakus();
		long now = getCurrentTime();
		for (BaseDanmaku d : danmakus.items()) {
			if (d.time <= now && !d.isTimeOut(now)) {
				visible.addItem(d);
			}
		}
		return visible;
	}

	private boolean isRunning() {
		return started && !paused && !released && !danmakus.isEmpty();
	}

	private void schedule() {
		handler.removeCallbacks(tick);
		if (isRunning()) {
			handler.post(tick);
		}
	}

	private void update() {
		long now = getCurrentTime();
		timer.update(now);
		if (callback != null) {
			callback.updateTimer(timer);
		}
		for (BaseDanmaku d : danmakus.items()) {
			if (d.isTimeOut(now)) {
				danmakus.removeItem(d);
			} else if (d.time <= now && !d.isShown()) {
				d.setShown(true);
				if (callback != null) {
					callback.danmakuShown(d);
				}
			}
		}
		invalidate();
		if (danmakus.isEmpty() && !finishedReported) {
			finishedReported = true;
			if (callback != null) {
				callback.drawingFinished();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (context == null || !started) {
			return;
		}
		long now = getCurrentTime();
		List<BaseDanmaku> items = danmakus.items();
		int width = getWidth();
		float lineHeight = 0;
		int line = 0;
		// Each comment on screen takes the next line in list order, wrapping at the line limit, so
		// the preventOverlapping and duplicate-merging settings have no effect here, unlike in the
		// library.
		for (BaseDanmaku d : items) {
			if (d.time > now || d.isTimeOut(now)) {
				continue;
			}
			paint.setTextSize(d.textSize * context.scaleTextSize);
			if (d.paintWidth < 0) {
				context.cacheStuffer.measure(d, paint);
			}
			lineHeight = Math.max(lineHeight, d.paintHeight);
			Integer max = context.maximumLines.get(d.getType());
			int lines = max != null && max > 0 ? max : Math.max(1, (int) (getHeight() / Math.max(1f, d.paintHeight)));
			float progress = (float) (now - d.time) / d.duration;
			float left = d.getType() == BaseDanmaku.TYPE_SCROLL_RL ? width - progress * (width + d.paintWidth)
					: d.getType() == BaseDanmaku.TYPE_SCROLL_LR ? progress * (width + d.paintWidth) - d.paintWidth
					: (width - d.paintWidth) / 2;
			float top = d.getType() == BaseDanmaku.TYPE_FIX_BOTTOM ? getHeight() - (line % lines + 1) * d.paintHeight
					: (line % lines) * d.paintHeight;
			line++;
			// Only the stroke style draws an outline, in the shadow colour; the shadow and
			// projection styles and the underline and border colours draw nothing here, though the
			// library draws them.
			if (context.danmakuStyle == IDisplayer.DANMAKU_STYLE_STROKEN && d.textShadowColor != 0) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(context.danmakuStyleValues.length > 0 ? context.danmakuStyleValues[0] : 3f);
				paint.setColor(d.textShadowColor);
				context.cacheStuffer.drawDanmaku(d, canvas, left, top, paint);
				paint.setStyle(Paint.Style.FILL);
			}
			paint.setColor(d.textColor);
			context.cacheStuffer.drawDanmaku(d, canvas, left, top, paint);
		}
	}
}
