/*
 * Plate-search screen with a map. On creation it reads the GPS position once, centres a map with a
 * marker there, and lets the user start TaskBuscarPlaca with the typed plate and search type "1",
 * from the button or the Enter key. A search starts only when a connection is present, otherwise a
 * toast is shown. The map setup is guarded by a null check and called again in onResume, so a map
 * that failed to load is retried. Back asks for confirmation only when the session is active.
 */
package com.seldelia.pe.main;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.seldelia.pe.session.SessionManager;
import com.seldelia.pe.tasks.TaskBuscarPlaca;
import com.seldelia.pe.utils.Fonts;
import com.seldelia.pe.utils.GPSTracker;
import com.seldelia.pe.utils.InternetUtil;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.Toast;

public class BuscarPlaca extends MenuApp {

	private Button btnBuscarPlaca;
	private EditText edtPlaca;

	private Context context;

	// Google Map
	private GoogleMap googleMap;
	// Storing the longitude and latitude
	private double latitude = 0.0;
	/**
	 * Stays at 0.0 until the GPS reading below replaces it. The reading is taken once, so the
	 * marker does not follow later movement.
	 */
	private double longitude = 0.0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_buscar_placa);

		getSupportActionBar().setIcon(R.drawable.logo);
		getSupportActionBar().setTitle(null);

		context = this;
		
		FrameLayout inflatedMapContainer = (FrameLayout)findViewById(R.id.frame_mapa);

		GPSTracker gps = new GPSTracker(context);

			// Read before initilizeMap runs, because the marker and camera target are built from
			// these two fields.
			latitude 	= gps.getLatitude();
			longitude = gps.getLongitude();

		configurarMenu();
		// Called again from onResume. Once googleMap is set, the null guard makes later calls do
		// nothing.
		initilizeMap();
		
		btnBuscarPlaca = (Button) findViewById(R.id.btn_buscar_placa);
		btnBuscarPlaca.setTypeface(Fonts.setFontBook(context));
		btnBuscarPlaca.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// edtPlaca is assigned further down in onCreate, which finishes before any click
				// can be delivered.
				String placa = edtPlaca.getText().toString();
				String tipoBusqueda = "1";

				String[] params = { placa, tipoBusqueda };

				if (!new InternetUtil(context).isConnectingToInternet()) {
					Toast.makeText(context,"Necesita Conectarse a Internet.", Toast.LENGTH_LONG).show();
				} else {
					new TaskBuscarPlaca(BuscarPlaca.this).execute(params);
				}
			}
		});

		edtPlaca = (EditText) findViewById(R.id.edt_buscar_placa);
		edtPlaca.setTypeface(Fonts.setFontBold(context));
		edtPlaca.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Reacting only to ACTION_DOWN runs the search once per Enter press instead of
				// again on key release.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (event.getKeyCode()) {
					case KeyEvent.KEYCODE_ENTER:

						String placa = edtPlaca.getText().toString();
						String tipoBusqueda = "1";

						String[] params = { placa, tipoBusqueda };

						if (!new InternetUtil(context).isConnectingToInternet()) {
							Toast.makeText(context,"Necesita Conectarse a Internet.", Toast.LENGTH_LONG).show();
						} else {
							new TaskBuscarPlaca(BuscarPlaca.this).execute(params);
						}
						break;
					}
				}
				// Returning false lets the EditText also process the key.
				return false;
			}
		});
		
		// A full-size transparent frame is added last to the map container, so it sits above the
		// container's earlier children.
		FrameLayout transparentContainer = new FrameLayout(context);
		transparentContainer.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		inflatedMapContainer.addView(transparentContainer,layoutParams);
	}

	private void initilizeMap() {

		// Marker and camera setup happen only on the first successful fetch of the map.
		if (googleMap == null) {
			LatLng latLng = new LatLng(latitude, longitude);
			MarkerOptions marker = new MarkerOptions().position(latLng).title("Mi Ubicaci\u00f2n");

			googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

			if (googleMap != null) {
				googleMap.getUiSettings().setZoomControlsEnabled(false);
				googleMap.addMarker(marker);
				// Zoom 16 gives a street-level view, and bearing 45 rotates the map so north
				// points 45 degrees off the top of the screen.
				CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(16).bearing(45).build();
				CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
				googleMap.animateCamera(cameraUpdate);
			}

			// check if map is created successfully or not
			if (googleMap == null) {
				// Shown when the map fragment gave no map. The next onResume tries again.
				Toast.makeText(getApplicationContext(),"Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initilizeMap();
	}
	
	@Override
	public void onBackPressed() {
		// Confirmation is asked only with an active session. Otherwise back press keeps its
		// default behaviour.
		boolean estadoSession = new SessionManager(context).getEstadoSession();

		if (estadoSession) {
			AlertDialog dialog = new AlertDialog.Builder(context)
			.setTitle("Aviso")
			.setMessage("Esta apunto de salir de 'AutoPlacas'.")
			.setPositiveButton("Salir", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					finish();
					// The fade transition is applied as the activity finishes.
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
			})
			.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create();

			dialog.show();
		} else {
			super.onBackPressed();
		}
	}
}
