/*
 * Static helpers that load the RobotoSlab regular or bold typeface from the app's assets through
 * the given context, creating a Typeface on each call. The Book methods use the regular file and
 * the Bold methods use the bold one.
 */
package com.seldelia.pe.utils;

import android.content.Context;
import android.graphics.Typeface;

public class Fonts {

	public static Typeface setFontBook(Context context) {
		return Typeface.createFromAsset(context.getAssets(),
				"fonts/RobotoSlab-Regular.ttf");
	}

	public static Typeface setFontBold(Context context) {
		return Typeface.createFromAsset(context.getAssets(),
				"fonts/RobotoSlab-Bold.ttf");
	}

	public static Typeface setFontGorditaBook(Context context) {
		return Typeface
				.createFromAsset(context.getAssets(),"fonts/RobotoSlab-Regular.ttf");
	}

	public static Typeface setFontGorditaBold(Context context) {
		return Typeface.createFromAsset(context.getAssets(),
				"fonts/RobotoSlab-Bold.ttf");
	}

}
