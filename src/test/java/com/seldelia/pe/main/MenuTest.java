/*
 * Covers both navigation menus: the sliding side menu that the home item toggles on BuscarPlaca,
 * Comunidad and PostMonitoreo, and the "Opciones" overflow submenu of IdCar. A row or item starts
 * its screen and finishes the current one, and the last entry turns the session off. While a trip
 * position is saved, the Monitoreo entry leads to Monitoreo instead of PostMonitoreo. With no
 * network, each item only shows a toast.
 */
package com.seldelia.pe.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldelia.pe.session.SessionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MenuTest extends AppTest {

	/**
	 * Screens in menu order: index i is where side-menu row i and overflow item i + 1 lead when no
	 * trip is saved, and the first three also host the side menu.
	 */
	private static final Class<?>[] SCREENS = { BuscarPlaca.class, Comunidad.class, PostMonitoreo.class, Main.class };

	/** Opens the side menu with the home item and taps one of its rows. */
	private MenuApp tapRow(Class<? extends MenuApp> screen, int row) {
		MenuApp a = start(screen, new Intent());
		shadowOf(a).clickMenuItem(android.R.id.home);
		idle();
		// The rows are read from the ListFragment held in menu_frame.
		ListView rows = ((android.support.v4.app.ListFragment) a.getSupportFragmentManager()
				.findFragmentById(R.id.menu_frame)).getListView();
		shadowOf(rows).performItemClick(row);
		// Every row tap must finish the screen it was made on, whichever screen it opens.
		assertTrue(a.isFinishing());
		return a;
	}

	/** Fires item id of IdCar's overflow menu as the action bar does, through the activity's own menu. */
	private IdCar overflow(int id) {
		IdCar idCar = start(IdCar.class, new Intent());
		idle();
		// Fires the item through the action bar's own menu, so the activity handles it as it would
		// a real tap.
		find(idCar.getWindow().getDecorView()).performIdentifierAction(id, 0);
		return idCar;
	}

	/**
	 * Depth-first search of the view tree that returns the menu of the first ActionMenuView it
	 * finds, or null if there is none.
	 */
	private static Menu find(View v) {
		if (v instanceof ActionMenuView) return ((ActionMenuView) v).getMenu();
		// The condition stops at views that are not ViewGroups, so any view can be passed in.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Menu m = find(((ViewGroup) v).getChildAt(i));
			if (m != null) return m;
		}
		return null;
	}

	/** J12 */
	@Test
	public void homeTogglesTheSideMenuAndItsRowsOpenEachScreen() throws Exception {
		String ana = signIn("ana");
		for (int i = 0; i < 3; i++) {
			MenuApp a = start((Class<? extends MenuApp>) SCREENS[i], new Intent());
			// The first home click must show the menu and the second must hide it again.
			shadowOf(a).clickMenuItem(android.R.id.home);
			assertTrue(a.getSlidingMenu().isMenuShowing());
			shadowOf(a).clickMenuItem(android.R.id.home);
			assertFalse(a.getSlidingMenu().isMenuShowing());
		}
		// Row 0 tapped from Comunidad also serves to inspect the rows, which must be four, each
		// with its title and icon.
		MenuApp a = tapRow(Comunidad.class, 0);
		ListView rows = (ListView) a.findViewById(android.R.id.list);
		int[] titles = { R.string.menu_buscar, R.string.menu_comuni, R.string.menu_monito, R.string.menu_sesion };
		int[] icons = { R.drawable.ic_action_search, R.drawable.ic_action_dialog, R.drawable.ic_action_glasses, R.drawable.ic_action_exit };
		assertEquals(4, rows.getCount());
		for (int i = 0; i < 4; i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			assertEquals(app.getString(titles[i]), ((TextView) row.findViewById(R.id.ltxt_nombre_categoria)).getText().toString());
			ImageView icon = (ImageView) row.findViewById(R.id.limg_categoria);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		// Row 0 opens BuscarPlaca. The loop taps row i from the screen listed before it, ending
		// with row 3 opening Main.
		assertEquals(BuscarPlaca.class, nextStarted(a));
		for (int i = 1; i < 4; i++)
			assertEquals(SCREENS[i], nextStarted(tapRow((Class<? extends MenuApp>) SCREENS[i - 1], i)));
		// Row 3 turned the session off.
		assertFalse(new SessionManager(app).getEstadoSession());

		// With the session back on and a trip position saved, row 2 must open Monitoreo instead of
		// PostMonitoreo.
		new SessionManager(app).crearSessionOn(ana);
		new SessionManager(app).crearMonitoreo("-12.05", "-77.04");
		assertEquals(Monitoreo.class, nextStarted(tapRow(BuscarPlaca.class, 2)));
	}

	/** J13 */
	@Test
	public void overflowMenuOpensEachScreen() throws Exception {
		signIn("ana");
		IdCar idCar = start(IdCar.class, new Intent());
		idle();
		// The first item is the "Opciones" holder, and its submenu carries ids 1 to 4 in menu
		// order.
		android.view.MenuItem overflow = find(idCar.getWindow().getDecorView()).getItem(0);
		assertEquals("Opciones", String.valueOf(overflow.getTitle()));
		SubMenu opciones = overflow.getSubMenu();
		String[] titles = { "Buscar Placa", "Comunidad", "Monitoreo", "Cerrar Sessiòn" };
		for (int i = 0; i < 4; i++) {
			assertEquals(i + 1, opciones.getItem(i).getItemId());
			assertEquals(titles[i], String.valueOf(opciones.getItem(i).getTitle()));
			// A fresh IdCar is used for each item because firing an item finishes the activity.
			IdCar a = overflow(i + 1);
			assertEquals(SCREENS[i], nextStarted(a));
			assertTrue(a.isFinishing());
		}
		// Item 4 closed the session.
		assertFalse(new SessionManager(app).getEstadoSession());
	}

	/** The mend: for a trip that is on, Monitoreo gets the saved position as the doubles it reads. */
	@Test
	public void overflowMonitoreoCarriesTheSavedPositionDuringATrip() throws Exception {
		signIn("ana");
		new SessionManager(app).crearMonitoreo("-12.05", "-77.04");
		// Item 3 fired while a trip is saved; the coordinates must arrive as double extras even
		// though the session keeps them as strings.
		Intent next = shadowOf(overflow(3)).getNextStartedActivity();
		assertEquals(Monitoreo.class.getName(), next.getComponent().getClassName());
		assertEquals(-12.05, next.getDoubleExtra("latitud", 0), 0);
		assertEquals(-77.04, next.getDoubleExtra("longitud", 0), 0);
	}

	@Test
	public void overflowWithoutANetworkOnlyToasts() throws Exception {
		signIn("ana");
		// A null active network info makes the device report no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Item 3 answers with its own message instead of the offline one.
		String[] toasts = { "Necesita Conectarse a Internet.", "Necesita Conectarse a Internet.",
				"Estamos Trabajando en esta Opciòn.", "Necesita Conectarse a Internet." };
		for (int i = 0; i < 4; i++) {
			IdCar a = overflow(i + 1);
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertNull(nextStarted(a));
			assertFalse(a.isFinishing());
		}
		// The sign-out item never ran, so the session is still on.
		assertTrue(new SessionManager(app).getEstadoSession());
	}
}
