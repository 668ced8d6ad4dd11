/*
 * Builds four menu entries from parallel title, icon and colour arrays, and switches the hosting
 * MenuApp's content when one is tapped. The monitoring entry opens a different screen depending on
 * the session's user state. The last entry closes the session before returning to Main.
 */
package com.seldelia.pe.fragments;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.seldelia.pe.adapters.AMenu;
import com.seldelia.pe.beans.MenuDTO;
import com.seldelia.pe.main.BuscarPlaca;
import com.seldelia.pe.main.Comunidad;
import com.seldelia.pe.main.Main;
import com.seldelia.pe.main.MenuApp;
import com.seldelia.pe.main.Monitoreo;
import com.seldelia.pe.main.PostMonitoreo;
import com.seldelia.pe.main.R;
import com.seldelia.pe.session.SessionManager;

import java.util.ArrayList;

public class FMenu extends ListFragment {

	private ArrayList<MenuDTO> menu = new ArrayList<MenuDTO>();
	
	/**
	 * Index i of colors, titulos and iconos describes the same entry, so each array needs at least
	 * four items for the loop in onCreate.
	 */
	private final int[] colors = { 
			R.color.color_blanco,
			R.color.color_blanco,
			R.color.color_blanco,
			R.color.color_blanco
	};
	
	private final int[] titulos = {	R.string.menu_buscar,
			R.string.menu_comuni,
			R.string.menu_monito,
			R.string.menu_sesion
	};
	
	private final int[] iconos = {
			R.drawable.ic_action_search,
			R.drawable.ic_action_dialog,
			R.drawable.ic_action_glasses,
			R.drawable.ic_action_exit
	};


	public static final FMenu newInstance() {
		return new FMenu();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Adds a 10-pixel inset on every side of the list.
		getListView().setPadding(10, 10, 10, 10);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Creamos toda la informacion a mostrar;
		for (int i = 0; i < 4; i++)
			menu.add(new MenuDTO(titulos[i], iconos[i], colors[i]));
		setListAdapter(new AMenu(menu, getActivity()));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		SessionManager session = new SessionManager(getActivity());
		// Taps do nothing when the host is not a MenuApp, since only MenuApp offers switchContent.
		if(getActivity() != null && getActivity() instanceof MenuApp){
			MenuApp menuApp = (MenuApp) getActivity();
			switch (position) {
			case 0:
				menuApp.switchContent(BuscarPlaca.class);
				break;
			case 1:
				menuApp.switchContent(Comunidad.class);
				break;
			case 2:
				// A false user state sends the user to PostMonitoreo, and a true one sends them to
				// Monitoreo.
				if(!session.getEstadoUsuario() )
					menuApp.switchContent(PostMonitoreo.class);
				else
				menuApp.switchContent(Monitoreo.class);
				break;
			// Position 3, the exit entry, ends the session before showing Main.
			default:
				session.cerrarSession();
				menuApp.switchContent(Main.class);
				break;
			}
		}
	}
}
