/*
 * Posts one geolocation check-in built from five string arguments, in the order maestraId,
 * latitude, longitude, estado and privacidad, while a non-cancelable dialog is shown. The server
 * reply is only logged. Errors are caught and printed, and onPostExecute closes the dialog
 * whatever happened.
 */
package com.seldelia.pe.tasks;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.seldelia.pe.utils.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TaskChekin extends AsyncTask<String, Void, Boolean> {

	// Progress Dialog
	private ProgressDialog dialog;

	// JSON parser
	private JSONParser parser = new JSONParser();

	// REQUEST URLS
	static final String WS_CHEKIN = "http://carinfo.example/webservices/Insert_Geolocalizacion.php";

	// CONTEXT
	private SherlockFragmentActivity context;

	public TaskChekin(SherlockFragmentActivity _Context) {
		context = _Context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new ProgressDialog(context);
		dialog.setMessage("Guardando ubicaci\u00dbn.");
		dialog.setIndeterminate(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected Boolean doInBackground(String... args) {
		try {

			// INSERTA EN LA TABLA GEOLOCALIZACIONES
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// args must hold at least five values; a shorter array throws inside the try, and no
			// request is sent.
			params.add(new BasicNameValuePair("maestraId", args[0]));
			params.add(new BasicNameValuePair("latitud", args[1]));
			params.add(new BasicNameValuePair("longitud", args[2]));
			params.add(new BasicNameValuePair("estado", args[3]));
			params.add(new BasicNameValuePair("privacidad", args[4]));
			JSONObject json = parser.makeHttpRequest(WS_CHEKIN, "POST", params);

			Log.e("RPTA", json.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The Boolean result is always null; completion is signalled only by the dialog closing in
		// onPostExecute.
		return null;

	}

	@Override
	protected void onPostExecute(Boolean result) {
		dialog.dismiss();
	}
}
