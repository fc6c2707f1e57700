/*
 * Collects touch events into one shared static VelocityTracker and reports horizontal speed;
 * getHorizontalVelocity and release need addMotionEvent to be called first, since the tracker
 * starts as null.
 */
package com.zenvono.ui.prefs.user;

import android.view.MotionEvent;
import android.view.VelocityTracker;

public class SwipeBackUtils {

	public static VelocityTracker velocityTracker; // 用来计算手指滑动的速度 

	public static void addMotionEvent(MotionEvent motionEvent) {
		if (velocityTracker == null) { 
			velocityTracker = VelocityTracker.obtain(); 
		} 
		velocityTracker.addMovement(motionEvent); 
	}

	//回收
	public static void release() { 
		velocityTracker.recycle(); 
		velocityTracker = null; 
	}

	public static int getHorizontalVelocity() { 
		// A unit of 1000 gives pixels per second, and abs drops the swipe direction.
		velocityTracker.computeCurrentVelocity(1000);
		return Math.abs((int) velocityTracker.getXVelocity()); 
	}

}
