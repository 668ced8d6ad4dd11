/*
 * Keeps a Context and queries the connectivity service on each call, so the answer reflects the
 * network at call time.
 */
package com.seldelia.pe.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetUtil {

	private Context context;

	public InternetUtil(Context context) {
		this.context = context;
	}

	/**
	 * Whether the active network is connected.
	 */
	public boolean isConnectingToInternet() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A null info means there is no active network, which counts as offline.
		return info != null && info.isConnected();
	}
}
