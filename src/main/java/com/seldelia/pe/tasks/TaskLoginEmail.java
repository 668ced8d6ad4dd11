/*
 * Signs a user in by posting nick, mail, password and two social-network fields, then records the
 * session and moves to the BuscarPlaca screen. doInBackground returns a three-state Boolean: true
 * when the reply has success 1, false for any other success value, and null when an exception was
 * caught. onPostExecute turns these into a new session plus navigation, an error toast or a
 * wrong-credentials toast, and closes the dialog in every case.
 */
package com.seldelia.pe.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.seldelia.pe.main.BuscarPlaca;
import com.seldelia.pe.main.R;
import com.seldelia.pe.session.SessionManager;
import com.seldelia.pe.utils.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.widget.Toast;
import org.json.JSONArray;
import org.json.JSONObject;

public class TaskLoginEmail extends AsyncTask<String, Void, Boolean> {

	// Progress Dialog
	private ProgressDialog dialog;

	// JSON parser
	private JSONParser parser = new JSONParser();

	// Values
	private String idUsuario = null;

	// CONTEXT
	private Context context;

	/**
	 * The context must be an Activity, because onPostExecute casts it to finish it and to set the
	 * transition.
	 */
	public TaskLoginEmail(Context _context) {
		context = _context;
	}

	// STRINGS URLS
	private static final String WS_LOGIN_EMAIL = "https://carinfo.example/webservices/SignIn_POST.php";

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = new ProgressDialog(context);
		dialog.setMessage("Entrando a IdCar.");
		dialog.setIndeterminate(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected Boolean doInBackground(String... args) {

		Boolean rpta = false;

		try {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("nick", args[0]));
			params.add(new BasicNameValuePair("mail", args[1]));
			params.add(new BasicNameValuePair("pass", args[2]));
			params.add(new BasicNameValuePair("facebook", args[3]));
			params.add(new BasicNameValuePair("twitter", args[4]));

			JSONObject json = parser.makeHttpRequest(WS_LOGIN_EMAIL, "POST",
					params);

			Log.e("DATA LOGIN", json.toString());

			if (json.getInt("success") == 1) {
				JSONArray data = json.getJSONArray("USUARIOS");
				JSONObject prof = data.getJSONObject(0);
				// idUsuario is kept in a field so onPostExecute can hand it to the session; only
				// the first USUARIOS entry is read.
				idUsuario = prof.getString("USUARIO_ID");
				rpta = true;
			} else {
				rpta = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
			// null separates a network or parsing failure from rejected credentials.
			rpta = null;
		}
		return rpta;

	}

	@Override
	protected void onPostExecute(Boolean result) {
		SessionManager session = new SessionManager(context);

		if (Boolean.TRUE.equals(result)) {
			// The session is committed before BuscarPlaca is started, so the login flag and id are
			// already written when it opens.
			session.crearSessionOn(idUsuario);
			Toast.makeText(context, "Sessiòn Iniciada.", Toast.LENGTH_LONG)
					.show();
			((Activity) context).finish();
			Intent intent = new Intent(context, BuscarPlaca.class);
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.fade_in,
					R.anim.fade_out);
		} else if (result == null) {
			Toast.makeText(context, "Ocurrio un error, vuelva a intentarlo.",
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, "Usuario o Contraseña incorrecto.",
					Toast.LENGTH_LONG).show();
		}
		dialog.dismiss();
	}
}
