/*
 * Base activity for screens with a sliding side menu that holds FMenu; each screen must call
 * configurarMenu to attach and style it. As it opens, the menu slides up from below, and the home
 * button toggles it open or closed. switchContent opens another activity and closes this one.
 */
package com.seldelia.pe.main;

import android.content.Intent;
import android.graphics.Canvas;
import android.view.animation.Interpolator;

import com.actionbarsherlock.view.MenuItem;
import com.seldelia.pe.fragments.FMenu;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class MenuApp extends SlidingFragmentActivity {
	
	private boolean internet;

	/**
	 * Sets the behind view and places a new FMenu in its frame; calling it again replaces the
	 * fragment.
	 */
	public void configurarMenu() {
		setBehindContentView(R.layout.menu_frame);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, FMenu.newInstance()).commit();

		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setBehindCanvasTransformer(transformer);
		// A scroll scale of 0 stops the behind view from moving sideways with the content, so the
		// canvas transform is its only motion.
		sm.setBehindScrollScale(0.0f);
		sm.setFadeDegree(0.35f);
		setSlidingActionBarEnabled(false);
	}

	/**
	 * Cubic ease-out, f(t) = (t-1)^3 + 1: f(0)=0, f(0.5)=0.875, f(1)=1.
	 */
	private Interpolator interpolator = new Interpolator() {
		
		@Override
		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t + 1.0f;
		}
	};
	
	private SlidingMenu.CanvasTransformer transformer = new SlidingMenu.CanvasTransformer() {
		
		@Override
		public void transformCanvas(Canvas canvas, float percentOpen) {
			// Shifts the menu down by height*(1-f(p)). Fully closed, it sits one full height
			// below; at half open it is only 12.5% below; fully open, it is in place.
			canvas.translate(0, canvas.getHeight()*(1-interpolator.getInterpolation(percentOpen)));
		}
	};
	
	public void switchContent(Class<?> clazz) {
		Intent intent = new Intent(this, clazz);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// The new activity is started first, then this one is finished, so the fade runs between
		// the two.
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	    getSlidingMenu().showContent();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	

		switch (item.getItemId()) {
		case android.R.id.home: toggle();
		break;
		}
		return super.onOptionsItemSelected(item);
	}
	
}
