/*
 * Launcher activity that puts the sign-in fragment in frame_login and the sign-up fragment in
 * frame_registro, with the logo as the action-bar icon and no title.
 */
package com.seldelia.pe.main;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.seldelia.pe.fragments.FLogin;
import com.seldelia.pe.fragments.FRegistro;

/**
 * Launcher: the sign-in form and the sign-up form on one screen.
 */
public class Main extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		getSupportActionBar().setIcon(R.drawable.logo);
		getSupportActionBar().setTitle(null);
		// Adds the fragments only on a fresh start, because after recreation the fragment manager
		// restores them and new instances would replace the restored ones.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.frame_login, FLogin.newInstance())
					.replace(R.id.frame_registro, FRegistro.newInstance())
					.commit();
		}
	}
}
