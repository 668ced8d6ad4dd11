/*
 * Base for Facebook dialog callbacks. It logs a warning with the message and cause for Facebook
 * errors and dialog errors, and a plain warning on cancel; subclasses supply the remaining
 * completion callback.
 */
package com.seldelia.pe.utils;

import android.util.Log;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

public abstract class BaseDialogListener implements Facebook.DialogListener {
	
	String TAG = "DipooBaseDialogListener";
	
	@Override
	public void onFacebookError(FacebookError e) {
		Log.w(TAG, "OnFacebookError " + e.getMessage(), e.getCause());
	}

	@Override
	public void onError(DialogError e) {
		Log.w(TAG, "OnError " + e.getMessage(), e.getCause());
	}

	@Override
	public void onCancel() {
		Log.w(TAG, "OnCancel");
	}

}
