/*
 * Builds scrolling live comments and delivers them either to a DanmakuView or to a DmAdapter list.
 * One static DanmakuContext is created at class load, configured by createDanmakuView and used by
 * createDanmaku, so styles set there apply to comments created afterwards. Text containing img
 * tags is converted on the io scheduler into a SpannableStringBuilder whose tag ranges show cached
 * or downloaded bitmaps, and the result is delivered on the main thread. Plain text is added
 * straight away, and each comment gets a padding, text size and colour picked at random from fixed
 * arrays.
 */
package com.zenvono.ui.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;

import com.zenvono.MyApplication;
import com.zenvono.R;
import com.zenvono.ui.rtmp.DmListFragment.DmAdapter;
import com.zenvono.utils.CustomDistribution;
import com.zenvono.utils.HttpMessageUtils;
import com.zenvono.utils.MD5;
import com.zenvono.utils.http.FileTransfer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DanmakuHelper {

	/**
	 * Holds the character range [start, end) of one img tag within the text, plus the src value
	 * extracted from it.
	 */
	public static class EmbeddedImageInfo {
		public int start;
		public int end;
		public String url;

		/**
		 * A tag without a src leaves url null and fails this check, so it is dropped from the
		 * parsed list.
		 */
		boolean isValid() {
			return start >= 0 && start < end && url != null && url.length() > 4;
		}

		@Override
		public String toString() {
			return "EmbeddedImageInfo{" + "start=" + start + ", end=" + end
					+ ", url='" + url + '\'' + '}';
		}
	}

	/**
	 * Returns an empty Danmakus because comments are added live one by one rather than parsed from
	 * a source.
	 */
	public static class DanmakuParser extends BaseDanmakuParser {
		@Override
		protected IDanmakus parse() {
			return new Danmakus();
		}
	}

	private static Random random = new Random();

	private static int colorCount = 0;
	public static DanmakuContext danmakuContext;

	/**
	 * White is listed twice, so it is picked half the time, and cyan and yellow a quarter each.
	 */
	private static int[] textColors = new int[] { 0xFFFFFFFF, 0xFFFFFFFF,
			0xFF00FFFF, 0xFFFFFF00 };
	private static int textSizeCount = 0;
	private static float[] textSizes = new float[] { 50, 55, 60 };
	private static int paddingCount = 0;
	private static int[] paddings = new int[] { 8, 12, 15, 18 };
	private static int imageSizeCount = 0;
	private static int[] imageSizes = new int[] { 50, 80, 110, 140 };
	static {
		// The array lengths are cached so that random.nextInt(count) always gives a valid index
		// into each array.
		colorCount = textColors.length;
		textSizeCount = textSizes.length;
		paddingCount = paddings.length;
		imageSizeCount = imageSizes.length;
		danmakuContext = DanmakuContext.create();
	}

	public static BaseDanmaku createDanmaku(DanmakuView view, CharSequence text) {
		BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(
				BaseDanmaku.TYPE_SCROLL_RL, danmakuContext);
		danmaku.text = text;
		danmaku.padding = paddings[random.nextInt(paddingCount)];
		danmaku.priority = 0; // 可能会被各种过滤器过滤并隐藏显示
		danmaku.isLive = true;
		// Scheduled 1200 ms past the view's current time, so it enters shortly after being added.
		danmaku.time = view.getCurrentTime() + 1200;
		danmaku.textSize = textSizes[random.nextInt(textSizeCount)];
		danmaku.textColor = textColors[random.nextInt(colorCount)];
		danmaku.underlineColor = 0; // 0表示不显示下划线
		danmaku.textShadowColor = 0xFF000000;
		danmaku.borderColor = 0;
		return danmaku;
	}
	
	public static DanmakuView createDanmakuView(Context context){
		DanmakuView danmakuView=(DanmakuView) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.layout_danmaku_view, null).findViewById(
				R.id.danmaku_view);
		// Right-to-left scrolling comments are limited to 5 lines, and overlap prevention is on
		// for the scroll and top-fixed types.
		HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
		maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5);
		HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
		overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
		overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
		// Each call mutates the shared context, with stroke width 3, speed factor 1.8 and text
		// scale 1.2. SpannedCacheStuffer is what lets spanned text carrying ImageSpans render.
		danmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3)
				.setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.8f)
				.setScaleTextSize(1.2f)
				.setCacheStuffer(new SpannedCacheStuffer(), null)
				.setMaximumLines(maxLinesPair)
				.preventOverlapping(overlappingEnablePair);
		danmakuView.enableDanmakuDrawingCache(true);
		return danmakuView;
	}
	
	/**
	 * Both patterns are reluctant: a tag runs from "<img" to the nearest "/>", and src stops at
	 * the next quote.
	 */
	private static Pattern imagePattern = Pattern.compile("<img.+?/>");
	private static Pattern srcPattern = Pattern.compile("src=\"(.+?)\"");

	public static List<EmbeddedImageInfo> parseEmbeddedImages(String danmaku) {
		// The method returns null, not an empty list, when the input is null or no img tag is
		// found, so callers must check for null.
		List<EmbeddedImageInfo> relatedPeople = null;
		if (danmaku != null) {
			Matcher matcher = imagePattern.matcher(danmaku);
			while (matcher.find()) {
				if (relatedPeople == null) {
					relatedPeople = new ArrayList<EmbeddedImageInfo>();
				}
				EmbeddedImageInfo image = new EmbeddedImageInfo();
				image.start = matcher.start();
				image.end = matcher.end();
				// Searching for src only inside this tag's substring keeps a src from a later tag
				// from being used. For example, "hi <img src=\"a.png\"/>" gives start 3, end 21
				// and url "a.png".
				String imageStr = danmaku.substring(image.start, image.end);
				Matcher srcMatcher = srcPattern.matcher(imageStr);
				if (srcMatcher.find()) {
					String urlSrc = srcMatcher.group();
					image.url = urlSrc.substring("src=\"".length(),
							urlSrc.length() - 1);
				}
				if (image.isValid()) {
					relatedPeople.add(image);
				}
			}
		}
		return relatedPeople;
	}

	public static SpannableStringBuilder buildSpannableWithImages(String content) {
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		// The builder keeps the raw tag characters, so the offsets from parseEmbeddedImages line
		// up exactly with the spans set below.
		SpannableStringBuilder builder = new SpannableStringBuilder(content);
		List<EmbeddedImageInfo> list = parseEmbeddedImages(content);
		if (list != null) {
			for (EmbeddedImageInfo image : list) {

				// The cache file is named by the MD5 of the url. A cache miss triggers a
				// synchronous download, which blocks, and this is why both add methods call this
				// method on the io scheduler.
				String mCacheFile = CustomDistribution.getImageDir()
						+ File.separator + MD5.stringMd5(image.url);
				Bitmap mBitmap;
				mBitmap = HttpMessageUtils.loadScaledBitmap(mCacheFile, false);
				if (mBitmap == null) {
					if (FileTransfer.getInstance().downloadSyncByPath(image.url,
							mCacheFile)) {
						mBitmap = HttpMessageUtils.loadScaledBitmap(mCacheFile,
								false);
					}
				}
				Drawable thumbImage = new BitmapDrawable(MyApplication
						.getInstance().getResources(), mBitmap);
				// Each image is drawn as a square whose side is picked at random from imageSizes.
				int p = random.nextInt(imageSizeCount);
				thumbImage.setBounds(0, 0, imageSizes[p], imageSizes[p]);
				builder.setSpan(new ImageSpan(thumbImage), image.start, image.end,
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
		return builder;
	}

	public static boolean containsImage(String danmaku) {
		return danmaku != null && danmaku.contains("<img");
	}
	
	public static void addDanmaku(final DanmakuView view,String dm){
		
		if(view==null||dm==null) {
			return;
		}
		
		// Text with images arrives asynchronously, so it can appear after plain comments that were
		// added later.
		if (containsImage(dm)) {
			Observable.just(dm)
					.subscribeOn(Schedulers.io())
					.map(new Func1<String, SpannableStringBuilder>() {
						@Override
						public SpannableStringBuilder call(String s) {
							return buildSpannableWithImages(s);
						}
					})
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<SpannableStringBuilder>() {
						@Override
						public void call(SpannableStringBuilder spans) {
							view.addDanmaku(DanmakuHelper.createDanmaku(view, spans));
						}
					});
		} else {
			// Plain text is added on the caller's thread.
			view.addDanmaku(DanmakuHelper.createDanmaku(
					view, dm));
		}
	}
	
	public static void addDanmakuToAdapter(
			final DmAdapter adapter, String dm) {

		if (adapter == null || dm == null) {
			return;
		}

		// Same off-main-thread conversion as addDanmaku, but the result goes into the list adapter
		// instead.
		if (containsImage(dm)) {
			Observable.just(dm).subscribeOn(Schedulers.io())
					.map(new Func1<String, SpannableStringBuilder>() {
						@Override
						public SpannableStringBuilder call(String s) {
							return buildSpannableWithImages(s);
						}
					}).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<SpannableStringBuilder>() {
						@Override
						public void call(SpannableStringBuilder spans) {
							adapter.addItem(spans);
						}
					});
		} else {
			// Wrapping plain text means the adapter always receives a SpannableStringBuilder,
			// whether or not images were present.
			adapter.addItem(new SpannableStringBuilder(dm));
		}
	}
}
