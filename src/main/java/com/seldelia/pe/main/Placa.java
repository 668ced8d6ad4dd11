/*
 * Shows the information for one vehicle plate in a single fragment, built from the "mPlacaData"
 * and "mPlaca" intent extras, under an action bar with up navigation. Two always-visible action
 * items hang off that same plate: "Extras" opens a dialog for the plate, and "Comunidad" starts
 * the community screen with the plate's id and text. Up navigation closes the activity with a
 * fade.
 */
package com.seldelia.pe.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.seldelia.pe.fragments.FInformacionPlaca;
import com.seldelia.pe.utils.MasDialog;

public class Placa extends SherlockFragmentActivity {
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.main_placa);		
		getSupportActionBar().setIcon(R.drawable.logo);
		getSupportActionBar().setTitle(null);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);		
		// Each call to onCreate replaces whatever sits in the main_placa container, so a recreated
		// activity gets a fresh fragment built from the same extras.
		getSupportFragmentManager()
				.beginTransaction()
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
				.replace(
						R.id.main_placa,
						FInformacionPlaca.newInstance(getIntent()
								.getStringExtra("mPlacaData"), getIntent()
								.getStringExtra("mPlaca"))).commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Ids and orders are 1 for this item and 0 for "Extras", so "Extras" is placed first even
		// though it is added second.
		MenuItem menuComunidad = menu.add(0, 1, 1, "Comunidad");
		menuComunidad
				.setIcon(R.drawable.ic_action_dialog_white)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		MenuItem menuMas = menu.add(0, 0, 0, "Extras");
		menuMas.setIcon(R.drawable.ic_action_add).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);

		menuMas.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				MasDialog.newInstance(
						getIntent().getStringExtra("mPlaca")).show(
						getSupportFragmentManager(), "more");
				// Returning false lets normal menu handling go on to onOptionsItemSelected, which
				// ignores any id but home.
				return false;
			}
		});

		menuComunidad.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Intent placa = new Intent(Placa.this,ComunidadPlaca.class);
				// The caller's "mPlacaId" extra is passed on under the key "mIdAuto".
				placa.putExtra("mIdAuto", getIntent().getStringExtra("mPlacaId"));
				placa.putExtra("mPlaca", getIntent().getStringExtra("mPlaca"));
				// If a ComunidadPlaca instance is already in the task, the activities above it are
				// cleared instead of stacking a second copy.
				placa.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(placa);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				return false;
			}
		}); 
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			// Called right after finish so the fade replaces the default closing animation.
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
