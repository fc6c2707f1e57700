package com.zenvono;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvono.ui.AdActivity;
import com.zenvono.ui.LauncherUI;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/** Drives the app as a user would: starts it from its launcher activity and follows each screen it opens. */
public final class AppDriver {
	private AppDriver() {
	}

	/** Launches LauncherUI as the launcher does, lets its delay run and returns the screen it lands on. */
	public static Activity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), LauncherUI.class);
		Activity a = Robolectric.buildActivity(LauncherUI.class, intent).setup().get();
		ShadowLooper.idleMainLooper(1200, java.util.concurrent.TimeUnit.MILLISECONDS);
		return follow(a);
	}

	/** Starts, in turn, every activity that was asked for, and returns the last one. */
	public static Activity follow(Activity current) {
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			current = start(next);
		}
		return current;
	}

	/** Told of each ad screen that start() waits out (the start command shows it). */
	public static java.util.function.Consumer<Activity> adShown = a -> {
	};

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
			ShadowLooper.idleMainLooper();
			// SipHome opens the ad screen on top of itself, which closes itself: it is waited out.
			Intent ad = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			if (ad != null && ad.getComponent() != null && ad.getComponent().getClassName().equals(AdActivity.class.getName())) {
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				adShown.accept(start(ad));
				ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS);
			}
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Every text shown on the screen, one line each. */
	public static String screenText(Activity a) {
		StringBuilder sb = new StringBuilder();
		collect(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Draws the screen into a PNG file. */
	public static File screenshot(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File f = new File("target", name + ".png");
		FileOutputStream out = new FileOutputStream(f);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/** Runs the main looper until the condition holds or the time is up; tells whether it held. */
	public static boolean waitFor(java.util.function.BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return true;
	}

	/** On the splash screen, pages to the last page and taps it; returns the screen that opens. */
	public static Activity tapLastSplashPage(Activity splash) {
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) splash.findViewById(R.id.viewPager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		ShadowLooper.idleMainLooper();
		View last = findClickable(pager);
		if (last == null) {
			throw new IllegalStateException("no page leads on");
		}
		last.performClick();
		return follow(splash);
	}

	/** The first shown view that reacts to a tap, depth first. */
	public static View findClickable(View v) {
		if (v.hasOnClickListeners() && v.isShown()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findClickable(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Drags a finger slowly over v from fromY to toY, holds it still, lifts it and lets what follows run. */
	public static void drag(View v, float fromY, float toY) {
		long t = android.os.SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, fromY, 0));
		for (int i = 1; i <= 60; i++) {
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 60, 0));
		}
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 2000, android.view.MotionEvent.ACTION_MOVE, x, toY, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 2000, android.view.MotionEvent.ACTION_UP, x, toY, 0));
		ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
	}
}
