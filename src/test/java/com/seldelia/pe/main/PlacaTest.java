/*
 * Tests the plate flow from BuscarPlaca. A rated plate opens Placa with its averages, an unrated
 * car or unknown plate shows FInformacionPlaca in place, and with no network a search only shows a
 * toast. It also covers personal ratings per aspect and their averages, the tickets dialog and
 * share intent, the car comments screen, and the three-bar rating of FValoracionPlaca. Ratings are
 * seeded by posting straight to the rating address under user 99, not the signed-in user.
 */
package com.seldelia.pe.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MarkerOptions;
import com.seldelia.pe.beans.ComentarioDTO;
import com.seldelia.pe.fragments.FInformacionPlaca;
import com.seldelia.pe.fragments.FValoracionPlaca;

import java.util.Map;

import org.holoeverywhere.app.AlertDialog;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PlacaTest extends AppTest {

	/**
	 * Base address for the seeded rating posts.
	 */
	private static final String WS = "http://carinfo.example/webservices/";
	private BuscarPlaca buscar;

	/**
	 * Seeds one rating row for a car id under user 99; the three values are sent as the strings
	 * given.
	 */
	private void rate(String carId, String costo, String manejo, String servicio) {
		post(WS + "Insert_Valoraciones.php", "auto_id", carId, "usuario_id", "99", "valoracion_costo", costo,
				"valoracion_manejo", manejo, "valoracion_servicio", servicio);
	}

	/**
	 * Each search starts a fresh BuscarPlaca; searchAgain reuses the current one with whatever the
	 * previous search left on it.
	 */
	private void search(String plate) {
		buscar = start(BuscarPlaca.class, new Intent());
		searchAgain(plate);
	}

	private void searchAgain(String plate) {
		((EditText) buscar.findViewById(R.id.edt_buscar_placa)).setText(plate);
		buscar.findViewById(R.id.btn_buscar_placa).performClick();
		idle();
	}

	/**
	 * Builds Placa from the intent that BuscarPlaca started, as the system would, after asserting
	 * that the search opened Placa and nothing else.
	 */
	private Placa lookUp(String plate) {
		search(plate);
		Intent next = shadowOf(buscar).getNextStartedActivity();
		assertEquals(Placa.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(Placa.class, next).setup().get();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Clicks the view with that raw id in the decor view; the tests use 0 for the tickets and 1
	 * for the comments.
	 */
	private static void menu(Activity a, int item) {
		a.getWindow().getDecorView().findViewById(item).performClick();
		idle();
	}

	/** J5 */
	@Test
	public void lookUpOfARatedCarOpensPlacaWithItsAverages() throws Exception {
		signIn("ana");
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(-12.05);
		here.setLongitude(-77.04);
		// Time 1000 ms is enough for the newest-fix choice while this is the only simulated fix.
		here.setTime(1000);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		// Car 1 gets one rating of 4, 2 and 3, so each average equals its value and the overall is
		// (4 + 2 + 3) / 3 = 3.0.
		rate("1", "4", "2", "3");
		// A lower-case search: Placa shows the plate in capitals, while the mPlaca extra keeps it
		// as typed.
		search("abc123");

		GoogleMap map = ((SupportMapFragment) buscar.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		MarkerOptions marker = map.getMarkers().get(0);
		assertEquals("Mi Ubicaci\u00f2n", marker.getTitle());
		assertEquals(-12.05, marker.getPosition().latitude, 1e-9);
		assertEquals(-77.04, marker.getPosition().longitude, 1e-9);
		Intent next = shadowOf(buscar).getNextStartedActivity();
		assertEquals("1", next.getStringExtra("mPlacaId"));
		assertEquals("abc123", next.getStringExtra("mPlaca"));
		// mPlacaData carries the averages as JSON, with COSTO as "4.0".
		assertEquals("4.0", new JSONObject(next.getStringExtra("mPlacaData")).getString("COSTO"));
		Placa placa = Robolectric.buildActivity(Placa.class, next).setup().get();
		assertEquals("ABC123", text(placa, R.id.txt_placa));
		assertEquals("4.0", text(placa, R.id.txt_general_promedio_costo));
		assertEquals("2.0", text(placa, R.id.txt_general_promedio_manejo));
		assertEquals("3.0", text(placa, R.id.txt_general_promedio_servicio));
		assertEquals("Promedio : 3.0", text(placa, R.id.txt_general_promedio_placa));

		EditText field = (EditText) buscar.findViewById(R.id.edt_buscar_placa);
		field.setText("ABC123");
		// Enter on the field searches too, and passes the plate with the case it was typed in.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		idle();
		assertEquals("ABC123", shadowOf(buscar).getNextStartedActivity().getStringExtra("mPlaca"));
	}

	/** J5 mend: an unrated car or an unknown plate shows FInformacionPlaca in frame_buscar; no network sends nothing. */
	@Test
	public void unratedOrUnknownPlateShowsItsInformationInPlaceAndNoNetworkSendsNothing() throws Exception {
		signIn("ana");
		// Neither plate opens Placa; each shows FInformacionPlaca in frame_buscar with the plate
		// in capitals.
		for (String plate : new String[] { "xyz789", "zzz000" }) {
			search(plate);
			assertNull(shadowOf(buscar).getNextStartedActivity());
			assertTrue(buscar.getSupportFragmentManager().findFragmentById(R.id.frame_buscar) instanceof FInformacionPlaca);
			assertEquals(plate.toUpperCase(), text(buscar.findViewById(R.id.frame_buscar), R.id.txt_placa));
		}

		rate("1", "4", "2", "3");
		// With no active network, even a rated plate only shows a toast: Placa is not opened and
		// frame_buscar stays empty.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		search("ABC123");
		assertEquals("Necesita Conectarse a Internet.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(buscar).getNextStartedActivity());
		assertNull(buscar.getSupportFragmentManager().findFragmentById(R.id.frame_buscar));
	}

	/** J6 */
	@Test
	public void ratingEachPersonalValueStoresItAndUpdatesTheAverages() throws Exception {
		String user = signIn("ana");
		// A seeded 2, 2, 2 rating marks car 1 as rated so that the search opens Placa.
		rate("1", "2", "2", "2");
		Placa placa = lookUp("ABC123");
		int[] values = { R.id.txt_personal_proemdio_costo, R.id.txt_personal_promedio_manejo, R.id.txt_personal_promedio_servicio };
		String[] aspects = { "COSTO", "MANEJO", "SERVICIO" };
		float[] stars = { 4, 2, 5 };
		// Each aspect is rated on its own: the stored row holds the stars as a float string, such
		// as "4.0", in that column and empty strings in the other two.
		for (int i = 0; i < 3; i++) {
			give(placa.findViewById(values[i]), stars[i]);
			Map<String, String> row = ws.ratings.get(ws.ratings.size() - 1);
			assertEquals("1", row.get("AUTO_ID"));
			assertEquals(user, row.get("USUARIO_ID"));
			for (int a = 0; a < 3; a++) {
				assertEquals(a == i ? stars[i] + "" : "", row.get(aspects[a]));
			}
			assertEquals(stars[i] + "", text(placa, values[i]));
		}
		// Personal mean (4 + 2 + 5) / 3 = 3.67, shown with one decimal as 3.7.
		assertEquals("Promedio General Personal : 3.7", text(placa, R.id.txt_promedio_personal));

		// Empty columns are left out of each general average: cost (2 + 4) / 2 = 3.0, handling (2
		// + 2) / 2 = 2.0, service (2 + 5) / 2 = 3.5.
		placa = lookUp("ABC123");
		assertEquals("3.0", text(placa, R.id.txt_general_promedio_costo));
		assertEquals("2.0", text(placa, R.id.txt_general_promedio_manejo));
		assertEquals("3.5", text(placa, R.id.txt_general_promedio_servicio));

		// An unrated car gets its first rating on BuscarPlaca's FInformacionPlaca; an unknown plate stays refused.
		search("XYZ789");
		// XYZ789 is a known but unrated car, and its first rating is stored under car id 2.
		give(buscar.findViewById(R.id.frame_buscar).findViewById(R.id.txt_personal_proemdio_costo), 3);
		assertEquals("2", ws.ratings.get(ws.ratings.size() - 1).get("AUTO_ID"));
		int stored = ws.ratings.size();
		searchAgain("ZZZ000");
		// ZZZ000 is not a known plate, so a rating given on its information stores nothing.
		give(buscar.findViewById(R.id.frame_buscar).findViewById(R.id.txt_personal_proemdio_costo), 3);
		assertEquals(stored, ws.ratings.size());
		// Once rated, XYZ789 opens Placa with id 2 and a cost average of 3.0.
		placa = lookUp("XYZ789");
		assertEquals("2", placa.getIntent().getStringExtra("mPlacaId"));
		assertEquals("3.0", text(placa, R.id.txt_general_promedio_costo));
	}

	private static void give(View value, float stars) {
		// Clicking a personal value opens the star dialog, and the positive button sends the
		// rating.
		value.performClick();
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((RatingBar) dialog.findViewById(R.id.rate_auto)).setRating(stars);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** J7 */
	@Test
	public void extrasListTheCarsTicketsAndShareThePlate() throws Exception {
		signIn("ana");
		rate("1", "3", "3", "3");
		rate("3", "3", "3", "3");
		Placa placa = lookUp("ABC123");
		// Item 0 opens the dialog that lists the car's tickets.
		menu(placa, 0);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.list_papeletas);
		ListAdapter tickets = list.getAdapter();
		// Three tickets, with Leve in dark gray and Grave and Muy Grave in red.
		String[] severity = { "Leve", "Grave", "Muy Grave" };
		int[] colour = { Color.DKGRAY, Color.RED, Color.RED };
		assertEquals(3, tickets.getCount());
		for (int i = 0; i < 3; i++) {
			TextView t = (TextView) tickets.getView(i, null, list).findViewById(R.id.txt_papeleta_gravedad);
			assertEquals(severity[i], t.getText().toString());
			assertEquals(colour[i], t.getCurrentTextColor());
		}
		// The positive button shares the plate as plain text through a chooser.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent chooser = shadowOf(placa).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertEquals("El Vehiculo con Placa ABC123", share.getStringExtra(Intent.EXTRA_TEXT));

		// LMN456 has no tickets, so the list has either no adapter or an empty one.
		menu(lookUp("LMN456"), 0);
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListAdapter none = ((ListView) dialog.findViewById(R.id.list_papeletas)).getAdapter();
		assertTrue(none == null || none.getCount() == 0);
	}

	/** J8 */
	@Test
	public void carCommentsAreListedAndANewOneIsStoredUnderThatCar() throws Exception {
		String user = signIn("ana");
		rate("1", "3", "3", "3");
		// Seeds one comment under car id 1, sent in the auto_placa field, by user 99.
		post("http://backend.example/webservices/Insert_Comentario_Auto.php", "usuario_id", "99", "comentario", "Primero",
				"auto_placa", "1");
		Placa placa = lookUp("ABC123");
		menu(placa, 1);
		Intent next = shadowOf(placa).getNextStartedActivity();
		ComunidadPlaca comunidad = Robolectric.buildActivity(ComunidadPlaca.class, next).setup().get();
		ListView list = (ListView) comunidad.findViewById(R.id.list_comentarios_comunidad);
		assertEquals(1, list.getAdapter().getCount());

		EditText field = (EditText) comunidad.findViewById(R.id.edt_comentar_comunidad);
		String[] sent = { "Buen auto", "Muy veloz" };
		// The first comment is sent with the send image and the second with Enter. Each is stored
		// after the seeded one, listed at position i + 1 by the signed-in user, and clears the
		// field.
		for (int i = 0; i < 2; i++) {
			field.setText(sent[i]);
			if (i == 0) {
				comunidad.findViewById(R.id.img_enviar_comentario).performClick();
			} else {
				field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			}
			idle();
			Map<String, String> stored = ws.carComments.get("1").get(i + 1);
			assertEquals(sent[i], stored.get("COMUNIDAD_COMENTARIO"));
			assertEquals(user, stored.get("USUARIO_ID"));
			assertEquals(i + 2, list.getAdapter().getCount());
			assertEquals(sent[i], ((ComentarioDTO) list.getAdapter().getItem(i + 1)).getComunidadComentario());
			assertEquals("", field.getText().toString());
		}
	}

	/** J15 and its mend: cost and service land in their own places. */
	@Test
	public void threeAspectRatingSendsEachBarInItsOwnPlace() throws Exception {
		String user = signIn("ana");
		IdCar host = start(IdCar.class, new Intent());
		// FValoracionPlaca is added to IdCar's content view, which serves only as its host, with
		// "abc123" and "1" as arguments.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FValoracionPlaca.newInstance("abc123", "1"))
				.commit();
		idle();
		((RatingBar) host.findViewById(R.id.rtb_costo)).setRating(1);
		((RatingBar) host.findViewById(R.id.rtb_manejo)).setRating(3);
		((RatingBar) host.findViewById(R.id.rtb_servicio)).setRating(5);
		host.findViewById(R.id.btn_valorar).performClick();
		idle();

		// Each bar's value lands in its own column as a float string: cost 1.0, handling 3.0 and
		// service 5.0.
		Map<String, String> row = ws.ratings.get(0);
		assertEquals(user, row.get("USUARIO_ID"));
		assertEquals("1.0", row.get("COSTO"));
		assertEquals("3.0", row.get("MANEJO"));
		assertEquals("5.0", row.get("SERVICIO"));
	}
}
