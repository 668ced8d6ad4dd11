// Stand-in for SlidingMenu's SlidingMenu: a frame holding the menu view, shown over the content
// while open (VISIBLE) and GONE while closed. The look setters are accepted and change nothing.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int TOUCHMODE_FULLSCREEN = 1;

	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	public SlidingMenu(Context context) {
		super(context);
		setVisibility(GONE);
	}

	public boolean isMenuShowing() {
		return getVisibility() == VISIBLE;
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		setVisibility(VISIBLE);
	}

	public void showContent() {
		setVisibility(GONE);
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setBehindOffsetRes(int resId) {
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
	}

	public void setBehindScrollScale(float scale) {
	}

	public void setFadeDegree(float degree) {
	}
}
