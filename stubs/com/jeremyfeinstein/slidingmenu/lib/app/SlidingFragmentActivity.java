// Stand-in for SlidingMenu's SlidingFragmentActivity: a SherlockFragmentActivity whose menu layout
// is inflated into a SlidingMenu laid over the content (android.R.id.content), closed at first.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends SherlockFragmentActivity {

	private SlidingMenu slidingMenu;

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
		}
		return slidingMenu;
	}

	/** Call after setContentView: the menu goes into the window's content frame, over the content. */
	public void setBehindContentView(int layoutResId) {
		SlidingMenu menu = getSlidingMenu();
		menu.removeAllViews();
		getLayoutInflater().inflate(layoutResId, menu, true);
		if (menu.getParent() == null) {
			((ViewGroup) findViewById(android.R.id.content)).addView(menu, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}
}
