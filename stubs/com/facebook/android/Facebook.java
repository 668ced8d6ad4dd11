// Stand-in for the Facebook SDK's Facebook: a sign-in service with one account, whose profile is
// the class-path resource account.json beside this class.
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class Facebook {

	public static final int FORCE_DIALOG_AUTH = -1;

	public interface DialogListener {

		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private final String appId;
	private volatile boolean signedIn;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/** Signs the account in at once and reports success; permissions and activityCode are ignored. */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		signedIn = true;
		listener.onComplete(new Bundle());
	}

	/** Answers "me" with the signed-in account's profile as JSON text. */
	public String request(String graphPath) throws IOException {
		if (!signedIn) {
			throw new FacebookError("Not signed in to app " + appId);
		}
		if (!"me".equals(graphPath)) {
			throw new FileNotFoundException("Unknown graph path: " + graphPath);
		}
		InputStream in = Facebook.class.getResourceAsStream("account.json");
		if (in == null) {
			throw new FileNotFoundException("account.json");
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8").trim();
		} finally {
			in.close();
		}
	}
}
