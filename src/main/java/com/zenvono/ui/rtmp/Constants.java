/*
 * Shared mutable static values: a 1280 by 720 size and centred gravity.
 */
package com.zenvono.ui.rtmp;

import android.view.Gravity;

public class Constants {
	public static int WIDTH = 1280;
	public static int HEIGHT = 720;
	public static int GRAVITY=Gravity.CENTER;
	
}
