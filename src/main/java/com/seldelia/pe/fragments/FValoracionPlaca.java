/*
 * Rating screen for one plate: it shows the plate text in upper case beside rating bars, and the
 * rate button sends the plate id, the session's user id and three ratings to TaskValorarPlaca. The
 * plate text and id arrive through the arguments bundle built by newInstance and are read in
 * onCreate. The fragment therefore has to be created through newInstance, or getArguments returns
 * null there.
 */
package com.seldelia.pe.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.seldelia.pe.main.R;
import com.seldelia.pe.session.SessionManager;
import com.seldelia.pe.tasks.TaskValorarPlaca;
import com.seldelia.pe.utils.Fonts;

/**
 * Lint's default-locale warning is suppressed for the toUpperCase call in onCreateView.
 */
@SuppressLint("DefaultLocale")
public class FValoracionPlaca extends SherlockFragment implements View.OnTouchListener, View.OnClickListener {

	private TextView txtPlaca;
	private Button btnValorar;
	private RatingBar rtbPromedio,rtbServicio,rtbManejo,rtbCosto;

	private String placa,idPlaca;
	
	/**
	 * The bundle keys "mPlaca" and "mIdPlaca" must match the keys read back in onCreate.
	 */
	public static final FValoracionPlaca newInstance(String mPlaca,String mIdPlaca) {
		FValoracionPlaca f = new FValoracionPlaca();
		Bundle bundle = new Bundle(2);
		bundle.putString("mPlaca", mPlaca);
		bundle.putString("mIdPlaca", mIdPlaca);
		f.setArguments(bundle);
		return f;
	}	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		placa  = getArguments().getString("mPlaca");
		idPlaca = getArguments().getString("mIdPlaca");
	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_valorar_datos_placa, container, false);

		txtPlaca 	 = (TextView)  view.findViewById(R.id.txt_placa);
		btnValorar   = (Button)    view.findViewById(R.id.btn_valorar);
		rtbPromedio  = (RatingBar) view.findViewById(R.id.rtb_promedio);
		rtbServicio  = (RatingBar) view.findViewById(R.id.rtb_servicio);
		rtbManejo 	 = (RatingBar) view.findViewById(R.id.rtb_manejo);
		rtbCosto 	 = (RatingBar) view.findViewById(R.id.rtb_costo);
		
		btnValorar.setOnClickListener(this);
		// The rating bars share this click listener, but onClick acts only when the view is
		// btnValorar.
		rtbServicio.setOnClickListener(this);
		rtbManejo.setOnClickListener(this);
		rtbCosto.setOnClickListener(this);
		
		txtPlaca.setText(placa.toUpperCase());
		txtPlaca.setTypeface(Fonts.setFontBold(getActivity()));
		
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnValorar)) {
			float valoracionServicio = rtbServicio.getRating();
			float valoracionManejo = rtbManejo.getRating();
			float valoracionCosto = rtbCosto.getRating();
			
			// The ratings go in the order cost, manejo, servicio, not the order they are read
			// above, and the task receives them only by array position.
			String [] params = new String[]{idPlaca,new SessionManager(getActivity()).getIdUsuario(),String.valueOf(valoracionCosto),String.valueOf(valoracionManejo),String.valueOf(valoracionServicio)};
			new TaskValorarPlaca(getActivity()).execute(params);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returning false leaves the touch event unconsumed, so normal handling continues.
		return false;
	}
}
