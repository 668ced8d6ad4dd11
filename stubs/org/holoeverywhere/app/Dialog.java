// Stand-in for HoloEverywhere's Dialog: a plain android.app.Dialog, the common base of its dialogs.
package org.holoeverywhere.app;

import android.content.Context;

public class Dialog extends android.app.Dialog {

	public Dialog(Context context) {
		super(context);
	}
}
