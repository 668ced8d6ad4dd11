// Stand-in for the Facebook SDK's DialogError: an error raised by a sign-in dialog.
package com.facebook.android;

public class DialogError extends Exception {

	public DialogError(String message) {
		super(message);
	}
}
