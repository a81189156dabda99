package com.quateria.suanpan.util;

import android.content.Context;

public class DisplayUtil {

	/**
	 * dp to pixels at the screen's density, rounded to the nearest pixel.
	 */
	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
