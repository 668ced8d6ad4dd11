/*
 * Activity declaring a search box, a button and a friends list, whose onCreate only calls the
 * superclass without setting a layout or binding those fields.
 */
package com.seldelia.pe.main;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;

public class Amigos extends SherlockActivity {

	private EditText edtBuscar;
	private Button btnBuscar;
	private ListView listAmigos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
	}
}
