// Stand-in for HoloEverywhere's Toast: makeText hands back Android's own Toast.
package org.holoeverywhere.widget;

import android.content.Context;

public class Toast {

	public static final int LENGTH_SHORT = android.widget.Toast.LENGTH_SHORT;
	public static final int LENGTH_LONG = android.widget.Toast.LENGTH_LONG;

	private Toast() {
	}

	public static android.widget.Toast makeText(Context context, CharSequence text, int duration) {
		return android.widget.Toast.makeText(context, text, duration);
	}
}
