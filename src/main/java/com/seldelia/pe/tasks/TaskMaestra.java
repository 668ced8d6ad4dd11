/*
 * Creates a geolocation master record by posting a plate, a user and five friend fields, and
 * returns the new record's id as an Integer. The id is null when anything fails, including fewer
 * than seven arguments, a missing key or a non-numeric id. onPostExecute only closes the progress
 * dialog, so code reaches the id only through the task's result, for instance AsyncTask.get().
 */
package com.seldelia.pe.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.seldelia.pe.utils.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TaskMaestra extends AsyncTask<String, Void, Integer> {

	// Progress Dialog
	private ProgressDialog dialog;

	// JSON parser
	private JSONParser parser = new JSONParser();

	// REQUEST URLS
	private static final String WS_MAESTRA = "http://carinfo.example/webservices/Insert_Maestra_Geolocalizacion.php";

	// CONTEXT
	private Context context;

	public TaskMaestra(Context _Context) {
		context = _Context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new ProgressDialog(context);
		dialog.setMessage("Espere..");
		dialog.setIndeterminate(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected Integer doInBackground(String... args) {

		Integer id = null;

		try {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("placa", args[0]));
			params.add(new BasicNameValuePair("usuario", args[1]));
			params.add(new BasicNameValuePair("amigo1", args[2]));
			params.add(new BasicNameValuePair("amigo2", args[3]));
			params.add(new BasicNameValuePair("amigo3", args[4]));
			params.add(new BasicNameValuePair("amigo4", args[5]));
			params.add(new BasicNameValuePair("amigo5", args[6]));
			JSONObject json = parser.makeHttpRequest(WS_MAESTRA, "POST",
					params);

			Log.e("RESPUESTITAAA", json.toString());

			// The id sits under the same key twice: as the array name and as the field of that
			// array's first object.
			String idString = json.getJSONArray("MAESTRA_GEOLOCALIZACION_ID")
					.getJSONObject(0)
					.getString("MAESTRA_GEOLOCALIZACION_ID");
			// A NumberFormatException from a non-numeric id is caught below and leaves id null.
			id = Integer.parseInt(idString);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return id;

	}

	@Override
	protected void onPostExecute(Integer result) {
		dialog.dismiss();
	}
}
