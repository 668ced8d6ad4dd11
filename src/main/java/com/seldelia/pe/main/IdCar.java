/*
 * Adds an overflow "Opciones" submenu with four entries and sends each selection to another
 * screen. Every selection first checks connectivity through InternetUtil; if there is none, a
 * toast is shown and the screen stays. If online, the activity finishes, starts the target with
 * FLAG_ACTIVITY_CLEAR_TOP and fades across. Monitoring chooses PostMonitoreo or Monitoreo from the
 * session state, and closing the session calls cerrarSession before returning to Main.
 */
package com.seldelia.pe.main;

import android.content.Context;
import android.content.Intent;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.seldelia.pe.session.SessionManager;
import com.seldelia.pe.utils.InternetUtil;

import org.holoeverywhere.widget.Toast;

/**
 * Activities that extend this class inherit the overflow menu and its navigation.
 */
public class IdCar extends SherlockFragmentActivity {
	
	private Context context;
	private boolean internet;
	
	/**
	 * OPCIONES is the group id shared by all four items; the other constants are the item ids
	 * matched in onOptionsItemSelected.
	 */
	private static final int OPCIONES = 0;
	private static final int MENU_BUSCAR = 1;
	private static final int MENU_COMUNIDAD = 2;
	private static final int MENU_MONITOREO = 3;
	private static final int MENU_SESION = 4;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		SubMenu subMenuOverflow = menu.addSubMenu("Opciones");
		subMenuOverflow.add(OPCIONES, MENU_BUSCAR, 0, "Buscar Placa");
		subMenuOverflow.add(OPCIONES, MENU_COMUNIDAD, 0, "Comunidad");
		subMenuOverflow.add(OPCIONES, MENU_MONITOREO, 0, "Monitoreo");
		subMenuOverflow.add(OPCIONES, MENU_SESION, 0, "Cerrar Sessiòn");

		MenuItem menuOverflow = subMenuOverflow.getItem();
		menuOverflow.setIcon(R.drawable.ic_action_overflow);
		// SHOW_AS_ACTION_ALWAYS keeps the submenu's overflow icon in the action bar instead of
		// folding it away.
		menuOverflow.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// Connectivity is checked on every selection, so each choice acts on the state at the
		// moment of the tap.
		context = this;
		InternetUtil internetUtil = new InternetUtil(context);
		internet = internetUtil.isConnectingToInternet();
		Intent intent;
		
		switch (item.getItemId()) {
		
		case MENU_BUSCAR:
							if (internet) {
								intent = new Intent(this, BuscarPlaca.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								finish();
								startActivity(intent);
								overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
							} else {
								Toast.makeText(context, "Necesita Conectarse a Internet.", Toast.LENGTH_LONG).show();
							}
			break;
		case MENU_COMUNIDAD:
								if (internet) {
									intent = new Intent(this, Comunidad.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									finish();
									startActivity(intent);
									overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
								} else {
									Toast.makeText(context, "Necesita Conectarse a Internet.", Toast.LENGTH_LONG).show();
								}
			break;
		case MENU_MONITOREO: 	
								SessionManager session = new SessionManager(this);
								if (internet) {
									// A false getEstadoUsuario leads to PostMonitoreo; a true one
									// goes straight to Monitoreo with the saved position.
									if(!session.getEstadoUsuario()){
										intent = new Intent(this, PostMonitoreo.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										finish();
										startActivity(intent);
										overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
									}else{
										intent = new Intent(this, Monitoreo.class);
										// getPosicion must return at least two numeric strings,
										// latitude at index 0 and longitude at index 1, because
										// Double.parseDouble throws on null or non-numeric text;
										// Monitoreo reads them as the "latitud" and "longitud"
										// extras.
										intent.putExtra("latitud", Double.parseDouble(session.getPosicion()[0]));
										intent.putExtra("longitud", Double.parseDouble(session.getPosicion()[1]));
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										finish();
										startActivity(intent);
										overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
									}									
								} else {
									Toast.makeText(context, "Estamos Trabajando en esta Opciòn.", Toast.LENGTH_LONG).show();
								}
			break;
		case MENU_SESION:
							if (internet) {
								// The session is closed only when online; offline, the user stays
								// signed in and sees the toast.
								SessionManager session2 = new SessionManager(this);
								session2.cerrarSession();
								intent = new Intent(this, Main.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								finish();
								startActivity(intent);
								overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
							} else {
								Toast.makeText(context, "Necesita Conectarse a Internet.", Toast.LENGTH_LONG).show();
							}
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	

}
