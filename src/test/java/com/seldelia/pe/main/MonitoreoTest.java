/*
 * Tests the trip flow. PostMonitoreo covers the address label, duration, privacy, friends (at most
 * three, picked through the friends dialog) and the start. Monitoreo covers position posts,
 * reload, exit confirmation and timer teardown. It also covers the DFAmigos nick search and the
 * TaskMaestra and TaskChekin requests. Positions come from a simulated GPS fix and addresses from
 * the Geocoding shadow, whose static book is emptied before each test.
 */
package com.seldelia.pe.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.seldelia.pe.beans.AmigoDTO;
import com.seldelia.pe.fragments.DFAmigos;
import com.seldelia.pe.session.SessionManager;
import com.seldelia.pe.tasks.TaskChekin;
import com.seldelia.pe.tasks.TaskMaestra;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.holoeverywhere.app.AlertDialog;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Replaces the framework Geocoder with Geocoding for every test in this class.
 */
@Config(shadows = MonitoreoTest.Geocoding.class)
public class MonitoreoTest extends AppTest {

	/** Geocoder shadow answering the addresses kept for a position (ShadowGeocoder keeps them per instance, out of reach). */
	@Implements(Geocoder.class)
	public static class Geocoding {
		/**
		 * Static, so the tests and every Geocoder the app creates see the same entries;
		 * noAddresses clears it so entries never carry over between tests.
		 */
		static final List<Address> book = new ArrayList<Address>();

		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			// Matches on exact double equality, so an address must hold the very coordinates that
			// are asked for, such as -12.05 and -77.04 from gps(). It returns at most max entries,
			// in insertion order, and an empty list when none match.
			List<Address> found = new ArrayList<Address>();
			for (Address a : book)
				if (a.getLatitude() == lat && a.getLongitude() == lon && found.size() < max) found.add(a);
			return found;
		}
	}

	@Before
	public void noAddresses() {
		Geocoding.book.clear();
	}

	private void gps(double lat, double lon) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		// Stamped with the current time so this fix is the newest last-known location among the
		// providers.
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	private static String text(Object view) {
		return ((TextView) view).getText().toString();
	}

	private static void register(String... nicks) throws Exception {
		// Each signUp posts a separate registration; the ids are whatever the web service answers.
		for (String n : nicks)
			signUp(n);
	}

	/** Opens AmigosDialog from PostMonitoreo and searches the nick. */
	private Dialog search(PostMonitoreo post, String nick) {
		// Each click is followed by idle() so the dialog, and later its list, exist before they
		// are read.
		post.findViewById(R.id.btn_postmonitoreo_buscar_amigos).performClick();
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edt_monitoreo_amigos)).setText(nick);
		d.findViewById(R.id.btn_monitoreo_buscar_amigos).performClick();
		idle();
		return d;
	}

	private void pick(PostMonitoreo post, int row) {
		Dialog d = search(post, "lu");
		ListView list = d.findViewById(R.id.list_monitoreo_amigos);
		// Lays out the list's children so that getChildAt(row) returns a view to click.
		shadowOf(list).populateItems();
		// Searching "lu" must list the three lu- nicks, and a tap must close the dialog.
		list.performItemClick(list.getChildAt(row), row, row);
		idle();
		assertFalse(d.isShowing());
	}

	/** Answers the dialog just shown. */
	private static void answer(int button) {
		// Casts to the library AlertDialog, the type the app's dialogs must have for getButton to
		// apply.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		d.getButton(button).performClick();
		idle();
	}

	/** J10 */
	@Test
	public void postMonitoreoSetsTheTripUpAndOpensMonitoreo() throws Exception {
		String me = signIn("ana");
		register("luis", "lucia", "lucho");
		gps(-12.05, -77.04);
		// An address at the exact GPS coordinates; the label shows its two lines joined by a
		// comma.
		Address a = new Address(Locale.getDefault());
		a.setLatitude(-12.05);
		a.setLongitude(-77.04);
		a.setAddressLine(0, "Av. Arequipa 100");
		a.setAddressLine(1, "Lima");
		Geocoding.book.add(a);
		PostMonitoreo post = start(PostMonitoreo.class, new Intent());
		assertEquals("Mi Ubicaci\u00f2n: Av. Arequipa 100,Lima", text(post.findViewById(R.id.txt_monitoreo_ubicaion)));

		((Spinner) post.findViewById(R.id.spn_duracion_viaje)).setSelection(1);
		idle();
		assertEquals("Tiempo de Monitoreo: 20 minutos", text(post.findViewById(R.id.txt_monitoreo_duracion)));
		View friends = post.findViewById(R.id.linear_monitoreo_amigos);
		// Private hides the friends section and public shows it again.
		post.findViewById(R.id.rbt_monitoreo_privado).performClick();
		assertEquals(View.GONE, friends.getVisibility());
		post.findViewById(R.id.rbt_monitoreo_publico).performClick();
		assertEquals(View.VISIBLE, friends.getVisibility());
		assertEquals("Tipo de Monitoreo: Publico", text(post.findViewById(R.id.txt_monitoreo_tipo)));

		// Rows 0, 1, 2 and 0 again: the fourth pick exceeds the three-friend limit and is refused,
		// so the list stays luis, lucia and lucho with ids 2, 3 and 4.
		for (int i = 0; i < 4; i++) pick(post, i % 3);
		assertEquals("Solo puedes agregar 3 amig@s.", ShadowToast.getTextOfLatestToast());
		assertEquals("luis - 2\nlucia - 3\nlucho - 4\n", text(post.findViewById(R.id.txt_lista_monitoreo_amigos)));

		// Starting stores the three friend ids under the user, the duration of 20, and the first
		// position as strings under the key "1".
		post.findViewById(R.id.btn_empezar_monitoreo).performClick();
		idle();
		assertEquals(Arrays.asList("2", "3", "4"), ws.friends.get(me));
		assertEquals("20", ws.trips.get(0).get("DURACION"));
		Map<String, String> start = ws.positions.get("1").get(0);
		assertEquals("-12.05", start.get("GEOLOCALIZACION_LATITUD"));
		assertEquals("-77.04", start.get("GEOLOCALIZACION_LONGITUD"));
		SessionManager session = new SessionManager(app);
		// The session keeps the trip on with its position as strings, while Monitoreo receives the
		// position as doubles and the duration as a string.
		assertTrue(session.getEstadoUsuario());
		assertArrayEquals(new String[] { "-12.05", "-77.04" }, session.getPosicion());
		Intent next = shadowOf(post).getNextStartedActivity();
		assertEquals(Monitoreo.class.getName(), next.getComponent().getClassName());
		assertEquals(-12.05, next.getDoubleExtra("latitud", 0), 0);
		assertEquals(-77.04, next.getDoubleExtra("longitud", 0), 0);
		assertEquals("20", next.getStringExtra("tiempo"));
	}

	@Test
	public void postMonitoreoWithoutAddressRefusesAnEmptyNickAndResetsFriends() throws Exception {
		String me = signIn("ana");
		register("luis");
		PostMonitoreo post = start(PostMonitoreo.class, new Intent());
		// The book has no address for this position, so the label shows the error text.
		assertEquals("Error obteniendo Ubicaci\u00f2n", text(post.findViewById(R.id.txt_monitoreo_ubicaion)));

		// A blank nick is refused with a field error, with no list and no toast.
		Dialog d = search(post, " ");
		assertEquals("Ingrese un nick", String.valueOf(((EditText) d.findViewById(R.id.edt_monitoreo_amigos)).getError()));
		assertNull(((ListView) d.findViewById(R.id.list_monitoreo_amigos)).getAdapter());
		assertEquals(0, ShadowToast.shownToastCount());
		d.dismiss();

		pick(post, 0);
		// Reset empties the shown list, so starting afterwards sends no friend ids.
		post.findViewById(R.id.btn_postmonitoreo_reset_amigos).performClick();
		assertEquals("", text(post.findViewById(R.id.txt_lista_monitoreo_amigos)));
		post.findViewById(R.id.btn_empezar_monitoreo).performClick();
		idle();
		assertTrue(ws.friends.get(me).isEmpty());
	}

	/** J11 */
	@Test
	public void monitoreoPostsThePositionReloadsTheTripAndEndsOnSi() throws Exception {
		String me = signIn("ana");
		// Seeds the trip with a direct post and marks it on in the session, without going through
		// PostMonitoreo.
		post("http://service.example/webservices/Insert_Iniciar_Monitoreo.php", "auto_id", "1", "usuario_id", me,
				"duracion", "20", "latitud", "-12.05", "longitud", "-77.04");
		SessionManager session = new SessionManager(app);
		session.crearMonitoreo("-12.05", "-77.04");
		// The current fix (-12.06, -77.03) differs from the start (-12.05, -77.04), so a second
		// stored row with these values can only come from the GPS.
		gps(-12.06, -77.03);
		Monitoreo m = start(Monitoreo.class,
				new Intent().putExtra("latitud", -12.05).putExtra("longitud", -77.04).putExtra("tiempo", "20"));
		GoogleMap map = ((SupportMapFragment) m.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		assertEquals("Monitoreado", map.getMarkers().get(0).getTitle());
		assertEquals(-12.05, map.getMarkers().get(0).getPosition().latitude, 0);
		assertEquals("20 minutos", text(m.findViewById(R.id.txt_tiempo_viaje)));

		List<Map<String, String>> trip = ws.positions.get("1");
		// The second position arrives asynchronously. The test polls for up to 5 seconds, idling
		// the main looper and sleeping 20 ms on each pass, until two rows exist; if time runs out
		// the asserts below fail.
		for (long end = System.currentTimeMillis() + 5000; trip.size() < 2 && System.currentTimeMillis() < end;) {
			idle();
			Thread.sleep(20);
		}
		// Holds ws's monitor while reading the list that the asynchronous post fills.
		synchronized (ws) {
			assertEquals("-12.06", trip.get(1).get("GEOLOCALIZACION_LATITUD"));
			assertEquals("-77.03", trip.get(1).get("GEOLOCALIZACION_LONGITUD"));
		}

		// Reload shows the trip's stored positions: two markers, the newest second, and a toast
		// with their count.
		m.findViewById(R.id.img_btn_reload).performClick();
		idle();
		assertEquals(2, map.getMarkers().size());
		assertEquals(-77.03, map.getMarkers().get(1).getPosition().longitude, 0);
		assertEquals("2 Actualizado", ShadowToast.getTextOfLatestToast());

		// Back asks for confirmation; the negative answer keeps the trip on and the screen open.
		m.onBackPressed();
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(session.getEstadoUsuario());
		assertFalse(m.isFinishing());
		// Exit confirmed with the positive answer turns the trip off, shows a toast and finishes
		// the screen.
		m.findViewById(R.id.img_btn_exit).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(session.getEstadoUsuario());
		assertEquals("Se finalizo el Monitoreo", ShadowToast.getTextOfLatestToast());
		assertTrue(m.isFinishing());
	}

	@Test
	public void monitoreoDestroyedWithoutEndingStopsItsTimer() throws Exception {
		signIn("ana");
		// Started with only the duration extra and no coordinate extras.
		ActivityController<Monitoreo> c = Robolectric.buildActivity(Monitoreo.class,
				new Intent(app, Monitoreo.class).putExtra("tiempo", "20")).setup();
		// Tearing the screen down without ending the trip must still cancel its timer.
		c.pause().stop().destroy();
		Field timer = Monitoreo.class.getDeclaredField("timer");
		timer.setAccessible(true);
		// Scheduling on a cancelled java.util.Timer throws IllegalStateException, so reaching
		// fail() means the timer was never cancelled.
		try {
			((Timer) timer.get(c.get())).schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 0);
			fail("the timer still runs");
		} catch (IllegalStateException cancelled) {
			// "Timer already cancelled."
		}
	}

	/** J14 */
	@Test
	public void dfAmigosListsTheUsersWhoseNickMatches() throws Exception {
		register("ana", "luis", "lucia");
		Main main = start(Main.class, new Intent());
		// Shown on Main, which only serves as a host with a fragment manager.
		DFAmigos.newInstance(20).show(main.getSupportFragmentManager(), "amigos");
		idle();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edt_monitoreo_amigos)).setText("LU");
		d.findViewById(R.id.btn_monitoreo_buscar_amigos).performClick();
		idle();
		ListView list = d.findViewById(R.id.list_monitoreo_amigos);
		assertEquals(2, list.getCount());
		assertEquals("lucia", ((AmigoDTO) list.getItemAtPosition(1)).getNickAmigo());
	}

	/** J16, J17 */
	@Test
	public void taskMaestraCreatesAMasterRecordAndTaskChekinStoresACheckInUnderIt() throws Exception {
		Main main = start(Main.class, new Intent());
		// AppTest runs AsyncTask work in place, so get() already holds the id of the new master
		// record, and the stored row keeps the plate and the values as given.
		Integer id = new TaskMaestra(main).execute("ABC123", "1", "2", "3", "", "", "").get();
		idle();
		Map<String, String> master = ws.masters.get(0);
		assertEquals(master.get("MAESTRA_GEOLOCALIZACION_ID"), String.valueOf(id));
		assertEquals("ABC123", master.get("PLACA"));
		assertEquals("3", master.get("AMIGO2"));

		// Check-in under that master id with position -12.05, -77.04, state 1 and privacy 0, each
		// stored as the string it was sent as.
		new TaskChekin(main).execute(String.valueOf(id), "-12.05", "-77.04", "1", "0");
		idle();
		Map<String, String> in = ws.checkins.get(String.valueOf(id)).get(0);
		assertEquals("-12.05", in.get("GEOLOCALIZACION_LATITUD"));
		assertEquals("-77.04", in.get("GEOLOCALIZACION_LONGITUD"));
		assertEquals("1", in.get("GEOLOCALIZACION_ESTADO"));
		assertEquals("0", in.get("GEOLOCALIZACION_PRIVACIDAD"));
	}
}
