/*
 * Keeps the signed-in user's session in one private SharedPreferences file: a login flag, the user
 * id, a monitoring flag and a latitude/longitude pair stored as strings. Login and logout flip the
 * login flag, while crearMonitoreo and terminarMonitoreo set or reset the monitoring flag and the
 * position. Each writer commits at once, so the getters of any instance built over the same file
 * see the new values.
 */
package com.seldelia.pe.session;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

	// Shared Preferences
	SharedPreferences preferences;

	// Editor for Shared preferences
	SharedPreferences.Editor editor;

	// Context
	Context context;

	// Shared pref mode
	public int PRIVATE_MODE = Context.MODE_PRIVATE;

	// Sharedpreferences file name
	private static final String PREFERENCE_NAME = "idcar_preference";

	// All Shared Preferences Keys
	public static final String USER_IS_LOGIN = "userLogin";
	public static final String USER_NOMBRE = "userNombre";
	public static final String USER_APELLIDO = "userApellido";
	public static final String USER_ID = "userId";
	public static final String USER_ESTADO = "userEstado";
	public static final String USER_LATITUDE = "latitude";
	public static final String USER_LONGITUDE = "longitude";

	// Constructor
	public SessionManager(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences(PREFERENCE_NAME,
				PRIVATE_MODE);
		// One editor is made here and reused by every writer; each writer ends with commit(),
		// which writes the pending edits synchronously.
		editor = preferences.edit();
	}

	/**
	 * Get stored login state
	 * */
	public boolean getEstadoSession() {
		return preferences.getBoolean(USER_IS_LOGIN, false);
	}

	/**
	 * Create login session
	 * */
	public void crearSessionOn(String _id) {
		editor.putBoolean(USER_IS_LOGIN, true);
		editor.putString(USER_ID, _id);
		// A new session starts with monitoring off and position "0","0", the same values
		// terminarMonitoreo writes.
		editor.putBoolean(USER_ESTADO, false);
		editor.putString(USER_LATITUDE, "0");
		editor.putString(USER_LONGITUDE, "0");
		editor.commit();
	}

	/**
	 * Clear session details
	 * */
	public void cerrarSession() {
		// Only the login, name and monitoring keys change; USER_ID and the stored position stay in
		// the file.
		editor.putBoolean(USER_IS_LOGIN, false);
		editor.putString(USER_NOMBRE, "Usuario");
		editor.putBoolean(USER_ESTADO, false);
		editor.commit();
	}

	public void crearMonitoreo(String lat, String lon) {
		// Storing monitoring state and position
		editor.putBoolean(USER_ESTADO, true);
		editor.putString(USER_LATITUDE, lat);
		editor.putString(USER_LONGITUDE, lon);
		editor.commit();
	}

	public void terminarMonitoreo() {
		// Resetting monitoring state and position
		editor.putBoolean(USER_ESTADO, false);
		editor.putString(USER_LATITUDE, "0");
		editor.putString(USER_LONGITUDE, "0");
		editor.commit();
	}

	public String getIdUsuario() {
		return preferences.getString(USER_ID, "3");
	}

	public boolean getEstadoUsuario() {
		return preferences.getBoolean(USER_ESTADO, false);
	}

	/**
	 * Returns {latitude, longitude}, each "0" when nothing was stored.
	 */
	public String[] getPosicion() {
		return new String[] { preferences.getString(USER_LATITUDE, "0"),
				preferences.getString(USER_LONGITUDE, "0") };
	}

}
