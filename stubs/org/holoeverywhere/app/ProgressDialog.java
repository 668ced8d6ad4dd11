// Stand-in for HoloEverywhere's ProgressDialog: Android's own ProgressDialog.
package org.holoeverywhere.app;

import android.content.Context;

public class ProgressDialog extends android.app.ProgressDialog {

	public ProgressDialog(Context context) {
		super(context);
	}
}
