/*
 * Shows a map centred on the position passed in as "latitud" and "longitud", and while open sends
 * the device's GPS position to the server every nine seconds. initilizeMap sets up the map once
 * and also starts the Timer. Each tick hops to the UI thread through the Handler and launches
 * TaskMonitoreando. The reload button runs TaskTrayecto, which fetches the user's stored points
 * and redraws them as markers. Leaving by back or the exit button asks for confirmation, then ends
 * monitoring in the session, cancels the timer and finishes; onDestroy also cancels the timer.
 */
package com.seldelia.pe.main;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.seldelia.pe.beans.MarkerDTO;
import com.seldelia.pe.session.SessionManager;
import com.seldelia.pe.utils.GPSTracker;
import com.seldelia.pe.utils.JSONParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.Toast;
import org.json.JSONArray;
import org.json.JSONObject;

public class Monitoreo extends SherlockFragmentActivity {

	private GoogleMap googleMap;
	private ImageButton btnTerminar;
	private ImageButton btnUpdate;
	/**
	 * Static, so the value outlives the instance and is overwritten by each onCreate.
	 */
	private static String tiempoMonitoreo;
	private double latitude = 0.0d;
	private double longitude = 0.0d;
	private Handler handler = new Handler();
	private Timer timer = new Timer();
	private TimerTask doAsynchronousTask ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapa);
		getSupportActionBar().setTitle(null);
		getSupportActionBar().setIcon(R.drawable.logo);

		try {

			btnTerminar = (ImageButton) findViewById(R.id.img_btn_exit);
			btnUpdate = (ImageButton) findViewById(R.id.img_btn_reload);
			// Missing extras default to 0.0, which puts the initial marker at latitude 0,
			// longitude 0.
			latitude = this.getIntent().getDoubleExtra("latitud", 0.0d);
			longitude = this.getIntent().getDoubleExtra("longitud", 0.0d);
			
			tiempoMonitoreo = this.getIntent().getStringExtra("tiempo");
			TextView txtTiempo = (TextView) findViewById(R.id.txt_tiempo_viaje);
			// With no "tiempo" extra, obtenerTiempo throws on null, and the catch below skips the
			// remaining setup, including the reload listener.
			txtTiempo.setText(String.valueOf(tiempoMonitoreo) + obtenerTiempo(tiempoMonitoreo));
			
			
			// initilizeMap is also called from onResume; its null check keeps that second call
			// from adding another marker or timer.
			initilizeMap();
			btnUpdate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					new TaskTrayecto().execute( new String[]{new SessionManager(Monitoreo.this).getIdUsuario()});
				}
			});
			

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initilizeMap() {
		// Does work only while googleMap is null, so once a map is obtained the timer is scheduled
		// at most once per instance.
		if (googleMap == null) {

			LatLng curloc = new LatLng(latitude, longitude);
			// create marker
			MarkerOptions marker = new MarkerOptions().position(curloc).title("Monitoreado");
			// getMap may return null when map services are unavailable; then no marker, no camera
			// move and no timer are set up, and the toast below reports it.
			googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			if (googleMap != null) {
				googleMap.addMarker(marker);

				// Zoom 19 with a 45-degree bearing and 70-degree tilt gives a close, angled view
				// of the start point.
				CameraPosition cameraPosition = new CameraPosition.Builder().target(curloc).zoom(19.0f).bearing(45).tilt(70).build();

				CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cameraPosition);
				googleMap.animateCamera(cu);

				callAsynchronousTask();
			}

			if (googleMap == null) {
				Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initilizeMap();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}
	
	/**
	 * Envia la ubicacion actual del usuario al servidor cada 9 segundos,
	 * empezando de inmediato.
	 */
	
	public void callAsynchronousTask(){
	    
	    doAsynchronousTask = new TimerTask() {       
	        @Override
	        public void run() {
	            // TimerTask runs on the Timer's background thread. Posting to the Handler, which
	            // was created with the activity on the UI thread, moves the work to the UI thread,
	            // where AsyncTask expects execute to be called.
	            handler.post(new Runnable() {
	          	  @Override
					public void run() {
						try {
							// A new GPSTracker and SessionManager are created on each tick, so
							// every report reads the location the tracker gives at that moment.
							GPSTracker gps =  new GPSTracker(Monitoreo.this);
							SessionManager session = new SessionManager(Monitoreo.this);
							
							String latitud = String.valueOf(gps.getLatitude());
							String longitud = String.valueOf(gps.getLongitude());
							String idUsuario = session.getIdUsuario();
							String idAuto = "1";
							// The order must match TaskMonitoreando: auto id, user id, latitude,
							// longitude.
							String[] args = {idAuto,idUsuario, latitud, longitud};
							
							TaskMonitoreando  task = new TaskMonitoreando();
							task.execute(args);
							
						} catch (Exception e) {e.printStackTrace();}
					}
				});
	        }
	    };
	    // First run after a delay of 0, then every 9000 ms. A cancelled Timer cannot be scheduled
	    // again, so after cancelarMonitoreo or onDestroy this instance sends no more reports.
	    timer.schedule(doAsynchronousTask, 0, 9000); //execute in every 9 s
	    
	    // The exit button listener is attached here, so it works only once the map has been
	    // created.
	    btnTerminar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelarMonitoreo();
			}


			
		});
	    
	}
	
	private class TaskMonitoreando extends AsyncTask<String, Void, Boolean>{
		private static final String WS_MONITOREANDO = "http://backend.example/webservices/Insert_Monitorear.php"; 
		private JSONParser parser = new JSONParser();
		
		@Override
		protected Boolean doInBackground(String... args) {
			Boolean commit = false;
					
				try {
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();
					parameters.add(new BasicNameValuePair("auto_id", args[0]));
					parameters.add(new BasicNameValuePair("usuario_id", args[1]));
					parameters.add(new BasicNameValuePair("latitud", args[2]));
					parameters.add(new BasicNameValuePair("longitud", args[3]));
					
					Log.e("REQUEST - minotire", parameters.toString());
					JSONObject json = parser.makeHttpRequest(WS_MONITOREANDO, "POST", parameters);
					Log.e("RESPONSE - minotire", json.toString());
					
					// Only success == 1 gives true; if makeHttpRequest returns null, the resulting
					// exception is caught and counts as a failure.
					if(json.getInt("success") == 1){
						commit = true;
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					commit = false;
				}
			
			return commit;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Shown for every failed tick, so with no connection an error appears about every nine
			// seconds.
			if (!result) {
				Toast.makeText(Monitoreo.this, "Error", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	/**
	 * Maps the "tiempo" value to its unit: "10", "20" and "30" give " minutos", so "20" shows "20
	 * minutos"; any other value, such as "2", shows " horas".
	 */
	private String obtenerTiempo(String tiempo) {
		String valor = " horas";
		
		if (tiempo.equals("10") || tiempo.equals("20") || tiempo.equals("30") ) {
			valor = " minutos";
		}
		
		return valor;
	}
	
	@Override
	public void onBackPressed() {
		cancelarMonitoreo();
	}
	
	private void cancelarMonitoreo() {
		
		AlertDialog.Builder abd = new AlertDialog.Builder(this);
		abd.setTitle("Aviso");
		abd.setMessage("Si sale de el Monitoreo, se cancelaran todos los procesos. \n¿Realmente desea Cancelar el Monitoreo?");
		abd.setPositiveButton("Si", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Ends monitoring in the session first, then stops the timer and its task so no
				// later tick posts, then closes the screen.
				SessionManager session = new SessionManager(Monitoreo.this);
				session.terminarMonitoreo();
				timer.cancel(); 
				doAsynchronousTask.cancel();
				Toast.makeText(Monitoreo.this, "Se finalizo el Monitoreo", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		abd.setNegativeButton("No", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		abd.create();
		abd.show();
	}
	
	
	/**
	 * Loads the stored positions for one user id and redraws them as markers, replacing everything
	 * on the map.
	 */
	private class TaskTrayecto extends AsyncTask<String, MarkerDTO, ArrayList<MarkerDTO>>{

		private static final String WS_MONITOREO = "http://backend.example/webservices/Get_Monitoreo.php";
		private ArrayList<MarkerDTO> listMarkers = new ArrayList<MarkerDTO>();
		private JSONParser parser = new JSONParser();	
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getSherlock().setProgressBarIndeterminateVisibility(true);
		}
		
		@Override
		protected ArrayList<MarkerDTO> doInBackground(String... args) {

			try {
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("usuario_id", args[0]));
				Log.e("REQUEST", parameters.toString());
				JSONObject json = parser.makeHttpRequest(WS_MONITOREO, "POST", parameters);
				Log.e("RESPONSE", json.toString());
				MarkerDTO marker = null;
				// Each entry becomes a MarkerDTO that holds its coordinates as strings; an error
				// partway through keeps the markers already parsed.
				JSONArray jArrayMonitoreo = json.getJSONArray("MONITOREO");
				for (int i = 0; i < jArrayMonitoreo.length(); i++) {
					JSONObject c = jArrayMonitoreo.getJSONObject(i);
					marker = new MarkerDTO(c.getString("USUARIO_ID"),
									       c.getString("AUTO_ID"), 
										   c.getString("GEOLOCALIZACION_LATITUD"),
										   c.getString("GEOLOCALIZACION_LONGITUD"),
										   c.getString("GEOLOCALIZACION_FECHA"));

					listMarkers.add(marker);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			return listMarkers;
		}
		
		@Override
		protected void onPostExecute(ArrayList<MarkerDTO> result) {
			// An empty result, including one from a failed request, leaves the map unchanged and
			// shows "Error 2". Otherwise, googleMap.clear also removes the initial marker.
			if(!result.isEmpty() && googleMap != null){
				googleMap.clear();
				for (int i = 0; i < result.size(); i++) {
					// Coordinates are parsed here on the UI thread, and a non-numeric value
					// throws.
					LatLng curloc = new LatLng(Double.parseDouble(result.get(i).getMarkerLatitud()),
											   Double.parseDouble(result.get(i).getMarkerLongitud()));
					// create marker
					MarkerOptions marker2 = new MarkerOptions().position(curloc).title("Mi Ubicaciòn Inicial");
					googleMap.addMarker(marker2);
				}
				Toast.makeText(Monitoreo.this, result.size()+" Actualizado", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(Monitoreo.this, "Error 2", Toast.LENGTH_SHORT).show();
			}
			getSherlock().setProgressBarIndeterminateVisibility(false);
		}
		
	}

}
