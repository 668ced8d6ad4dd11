/*
 * Sets up and starts a monitoring session. The user picks a duration from a spinner, a public or
 * private type from a radio group, and up to three friends through AmigosDialog, and sees a
 * geocoded address of the current GPS position. When the start button is pressed with
 * connectivity, two background tasks run: one posts the chosen friend ids with the user id, and
 * the other posts the session data. Only the second task's success opens Monitoreo, records the
 * start in the session and closes this screen. The listeners and tasks share tiempo, cantAmigos,
 * amigosId and listaAmigos.
 */
package com.seldelia.pe.main;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.seldelia.pe.session.SessionManager;
import com.seldelia.pe.utils.AmigosDialog;
import com.seldelia.pe.utils.GPSTracker;
import com.seldelia.pe.utils.InternetUtil;
import com.seldelia.pe.utils.JSONParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.holoeverywhere.widget.AdapterView;
import org.holoeverywhere.widget.Spinner;
import org.holoeverywhere.widget.Toast;
import org.json.JSONObject;

public class PostMonitoreo extends MenuApp implements AdapterView.OnItemSelectedListener,
		RadioGroup.OnCheckedChangeListener, View.OnClickListener, AmigosDialog.EditDialogListener {
	private Spinner spnTeimpoMonitoreo;
	private TextView txtTipoMonitoreo, txtUbicacionInicial,
			txtDuracionMonitoreo, txtListaAmigos;
	private RadioGroup rgbTipoMonitoreo;
	private Button btnMonitorear, btnAmigos, btnBorrar;
	/**
	 * Holds the text shown for the chosen friends, one "name - id" line per friend.
	 */
	private StringBuffer listaAmigos = new StringBuffer();
	/**
	 * Duration code sent as "duracion"; only onItemSelected sets it, so it stays null until the
	 * spinner reports a selection.
	 */
	private String tiempo;
	/**
	 * Index of the last filled slot in amigosId; -1 means no friend has been chosen.
	 */
	private int cantAmigos;
	private LinearLayout linearAmigos;
	public static final int DIALOG_FRAGMENT = 1;
	/**
	 * Slots 0 to 2 hold friend ids; TaskGuardarAmigos sends only those three.
	 */
	private String[] amigosId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.main_post_monitoreo);
		getSupportActionBar().setTitle(null);
		getSupportActionBar().setIcon(R.drawable.logo);

		configurarMenu();
		// The progress indicator starts hidden and is shown only while a task runs.
		getSherlock().setProgressBarIndeterminateVisibility(false);

		cantAmigos = -1;
		listaAmigos.delete(0, listaAmigos.length());
		amigosId = new String[4];

		btnAmigos = (Button) findViewById(R.id.btn_postmonitoreo_buscar_amigos);
		btnBorrar = (Button) findViewById(R.id.btn_postmonitoreo_reset_amigos);
		linearAmigos = (LinearLayout) findViewById(R.id.linear_monitoreo_amigos);
		rgbTipoMonitoreo = (RadioGroup) findViewById(R.id.rgp_tipo_monitoreo);
		spnTeimpoMonitoreo = (Spinner) findViewById(R.id.spn_duracion_viaje);
		btnMonitorear = (Button) findViewById(R.id.btn_empezar_monitoreo);
		spnTeimpoMonitoreo.setOnItemSelectedListener(this);
		rgbTipoMonitoreo.setOnCheckedChangeListener(this);
		btnMonitorear.setOnClickListener(this);
		btnAmigos.setOnClickListener(this);
		btnBorrar.setOnClickListener(this);

		txtTipoMonitoreo = (TextView) findViewById(R.id.txt_monitoreo_tipo);
		txtUbicacionInicial = (TextView) findViewById(R.id.txt_monitoreo_ubicaion);
		txtDuracionMonitoreo = (TextView) findViewById(R.id.txt_monitoreo_duracion);
		txtListaAmigos = (TextView) findViewById(R.id.txt_lista_monitoreo_amigos);

		// Get Ubication
		// Traer Ubicacion Inicial
		Geocoder geocoder = new Geocoder(this, Locale.getDefault());
		GPSTracker gps = new GPSTracker(this);
		List<Address> addresses;
		try {
			// An empty address list makes get(0) throw, so it ends in the error text, just like a
			// geocoder or GPS failure.
			addresses = geocoder.getFromLocation(gps.getLatitude(), gps
					.getLongitude(), 1);
			txtUbicacionInicial.setText("Mi Ubicaci\u00f2n: "
					+ addresses.get(0).getAddressLine(0) + ","
					+ addresses.get(0).getAddressLine(1));
		} catch (Exception e) {
			txtUbicacionInicial.setText("Error obteniendo Ubicaci\u00f2n");
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View v, int pos,
			long arg3) {
		// Maps the spinner position to the code sent to the server. Positions 0 to 2 give "10",
		// "20" and "30", and positions 3 and 4 give "1" and "2". For example, picking position 3
		// posts duracion "1", while a position above 4 leaves the previous code in place.
		switch (pos) {
		case 0:
			tiempo = "10";
			break;
		case 1:
			tiempo = "20";
			break;
		case 2:
			tiempo = "30";
			break;
		case 3:
			tiempo = "1";
			break;
		case 4:
			tiempo = "2";
			break;
		}
		// The label shows the spinner's own item text, not the code stored in tiempo.
		txtDuracionMonitoreo.setText("Tiempo de Monitoreo: "
				+ spnTeimpoMonitoreo.getSelectedItem().toString());
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		View radioButton = rgbTipoMonitoreo.findViewById(checkedId);
		int index = group.indexOfChild(radioButton);

		// The checked id is turned into a child index and back into the button so that its label
		// can be read.
		RadioButton btn = (RadioButton) rgbTipoMonitoreo.getChildAt(index);
		String selection = (String) btn.getText();

		txtTipoMonitoreo.setText("Tipo de Monitoreo: " + selection);
		// Only the exact label "Privado" hides the friend section; any other label shows it.
		if (selection.equals("Privado")) {
			linearAmigos.setVisibility(View.GONE);
		} else {
			linearAmigos.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.equals(btnMonitorear)) {
			// Validar Internet
			InternetUtil internet = new InternetUtil(this);
			if (internet.isConnectingToInternet()) {
				GPSTracker gps = new GPSTracker(this);
				SessionManager session = new SessionManager(this);
				// The order must match the indices InitMonitoreo reads: auto id (fixed at "1"),
				// user id, duration code, latitude and longitude.
				String[] data = { "1", session.getIdUsuario(), tiempo,
						String.valueOf(gps.getLatitude()),
						String.valueOf(gps.getLongitude()) };
				// Both tasks start together and neither waits for the other; a failure in saving
				// friends does not stop the monitoring start.
				new TaskGuardarAmigos().execute();
				new InitMonitoreo().execute(data);
			} else {
				Toast.makeText(this,
						"Se necesita estar conectado a internet.",
						Toast.LENGTH_SHORT).show();
			}

		} else if (view.equals(btnAmigos)) {
			AmigosDialog.newInstance().show(this.getSupportFragmentManager(),
					"amigos");
		} else if (view.equals(btnBorrar)) {
			// Restoring -1 and a fresh array makes the next updateResult fill slot 0 again.
			cantAmigos = -1;
			amigosId = new String[4];
			listaAmigos.delete(0, listaAmigos.length());
			txtListaAmigos.setText(listaAmigos);
		}
	}

	@Override
	public void updateResult(String mAmigo, String mId) {
		cantAmigos++;
		if (cantAmigos < 3) {
			amigosId[cantAmigos] = mId;
			listaAmigos.append(mAmigo + " - " + mId + "\n");
			txtListaAmigos.setText(listaAmigos);
		} else {
			Toast.makeText(this, "Solo puedes agregar 3 amig@s.",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Expects exactly five string arguments in the order built in onClick, and reports whether the
	 * server answered success 1.
	 */
	private class InitMonitoreo extends AsyncTask<String, Void, Boolean> {
		final static String WS_INICIAR_MONITOREO = "http://service.example/webservices/Insert_Iniciar_Monitoreo.php";

		private JSONParser parser = new JSONParser();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getSherlock().setProgressBarIndeterminateVisibility(true);
		}

		@Override
		protected Boolean doInBackground(String... args) {
			boolean isSuccess = false;
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("auto_id", args[0]));
				params.add(new BasicNameValuePair("usuario_id", args[1]));
				params.add(new BasicNameValuePair("duracion", args[2]));
				params.add(new BasicNameValuePair("latitud", args[3]));
				params.add(new BasicNameValuePair("longitud", args[4]));

				JSONObject json = parser.makeHttpRequest(WS_INICIAR_MONITOREO,
						"POST", params);
				// A response without an integer "success", or any other exception in the request,
				// is caught and yields false.
				int success = json.getInt("success");

				if (success == 1) {
					isSuccess = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				isSuccess = false;
			}
			return isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean bool) {
			if (bool) {
				// The coordinates handed to Monitoreo and saved in the session come from a new
				// GPSTracker read, not from the values posted.
				GPSTracker gps = new GPSTracker(PostMonitoreo.this);
				SessionManager session = new SessionManager(PostMonitoreo.this);
				Intent monitoreo = new Intent(PostMonitoreo.this,
						Monitoreo.class);
				monitoreo.putExtra("latitud", gps.getLatitude());
				monitoreo.putExtra("longitud", gps.getLongitude());
				monitoreo.putExtra("tiempo", tiempo);
				startActivity(monitoreo);
				session.crearMonitoreo(String.valueOf(gps.getLatitude()),
						String.valueOf(gps.getLongitude()));
				// Finishing removes this screen, so going back from Monitoreo does not return
				// here.
				finish();
			} else {
				Toast.makeText(PostMonitoreo.this,
						"Ocurrio un Error.", Toast.LENGTH_SHORT).show();
			}
			getSherlock().setProgressBarIndeterminateVisibility(false);
		}

	}

	/**
	 * Posts the three friend slots with the user id; slots never filled are sent as null values.
	 */
	private class TaskGuardarAmigos extends AsyncTask<Void, Void, Boolean> {
		final static String WS_GUARDAR_AMIGOS = "http://service.example/webservices/Insert_Guardar_Amigos.php";

		private JSONParser parser = new JSONParser();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getSherlock().setProgressBarIndeterminateVisibility(true);

		}

		@Override
		protected Boolean doInBackground(Void... args) {
			boolean isSuccess = false;
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("amigo_0",
						amigosId[0]));
				params.add(new BasicNameValuePair("amigo_1",
						amigosId[1]));
				params.add(new BasicNameValuePair("amigo_2",
						amigosId[2]));
				params.add(new BasicNameValuePair("usuario_id",
						new SessionManager(PostMonitoreo.this).getIdUsuario()));
				Log.e("REQUEST . amigos", params.toString());
				JSONObject json = parser.makeHttpRequest(WS_GUARDAR_AMIGOS,
						"POST", params);

				Log.e("GUARDAR AMIGOS", json.toString());
				if (json.getInt("success") == 1) {
					isSuccess = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
				isSuccess = false;
			}
			return isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean bool) {
			// A failure only shows a toast; the navigation decision rests entirely on
			// InitMonitoreo.
			if (!bool) {
				Toast.makeText(PostMonitoreo.this,
						"No se pudieron guardar los amigos.", Toast.LENGTH_SHORT).show();
			}
			getSherlock().setProgressBarIndeterminateVisibility(false);
		}
	}
}
