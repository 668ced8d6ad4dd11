/*
 * Shows the stored ratings for one plate and lets the user give their own rating for cost, driving
 * and service. The arguments carry the plate text and a JSON string with the general averages;
 * onCreate parses that string and onCreateView writes the values into labels. Tapping one of the
 * three personal labels records the chosen category in valoracion and opens a RateDialog targeted
 * at this fragment. Its result comes back through onActivityResult, which fills that label and
 * recomputes the personal average.
 */
package com.seldelia.pe.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.seldelia.pe.main.R;
import com.seldelia.pe.session.SessionManager;
import com.seldelia.pe.utils.Fonts;
import com.seldelia.pe.utils.RateDialog;

import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class FInformacionPlaca extends SherlockFragment implements View.OnClickListener {

	private String placa;
	private JSONObject object = null;
	
	// LABELS
	private TextView txtPlaca;
	private TextView txtGeneralCosto;
	private TextView txtGeneralManejo;
	private TextView txtGeneralServicio;
	private TextView txtGeneralPromedio;
	private TextView txtPersonalCosto;
	private TextView txtPersonalManejo;
	private TextView txtPersonalServicio;
	private TextView txtPersonalPromedio;
	
	/**
	 * Request code given to the RateDialog through setTargetFragment and matched again in
	 * onActivityResult.
	 */
	public static final int DIALOG_FRAGMENT = 1;
	/**
	 * Holds 1, 2 or 3 for cost, driving or service. onClick sets it before the dialog opens, and
	 * it is read when the result arrives; it stays 0 until a label is tapped.
	 */
	private int valoracion = 0;
	String[] valoraciones = null;
	
	public static final FInformacionPlaca newInstance(String data,String placa) {
		FInformacionPlaca info = new FInformacionPlaca();
		Bundle b = new Bundle();
		b.putString("mDataPlaca", data);
		b.putString("mPlaca", placa);
		info.setArguments(b);
		return info;
	} 
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case DIALOG_FRAGMENT:
			if(resultCode == Activity.RESULT_OK) {
				// If valoracion is still 0, no label changes, but the average is recomputed
				// anyway.
				float dataRate = data.getExtras().getFloat("mRate");
				if(valoracion == 1)
					txtPersonalCosto.setText(dataRate+"");
				else if(valoracion ==2) 
					txtPersonalManejo.setText(dataRate+"");
				else if(valoracion == 3) 
					txtPersonalServicio.setText(dataRate+"");
				// The average reads all three personal labels, so each must already hold numeric
				// text or Float.parseFloat throws.
				txtPersonalPromedio.setText("Promedio General Personal : "+obtenerPromedio(new String[]{txtPersonalCosto.getText().toString(),
																						  txtPersonalManejo.getText().toString(),
																						  txtPersonalServicio.getText().toString()}));
			}else if(resultCode == Activity.RESULT_CANCELED) {
				Log.e("DATA", "SE CANCELO");
			}
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		placa = getArguments().getString("mPlaca");
		try {
			// If the JSON is unreadable, object stays null. The general labels then keep their
			// layout text, because onCreateView's try block catches the failure.
			object = new JSONObject(getArguments().getString("mDataPlaca"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.main_datos_placa, container,false);
		txtPlaca = (TextView)v.findViewById(R.id.txt_placa);
		txtGeneralCosto = (TextView)v.findViewById(R.id.txt_general_promedio_costo);
		txtGeneralManejo = (TextView)v.findViewById(R.id.txt_general_promedio_manejo);
		txtGeneralServicio = (TextView)v.findViewById(R.id.txt_general_promedio_servicio);
		txtGeneralPromedio = (TextView)v.findViewById(R.id.txt_general_promedio_placa);
		txtPersonalCosto = (TextView)v.findViewById(R.id.txt_personal_proemdio_costo);
		txtPersonalManejo = (TextView)v.findViewById(R.id.txt_personal_promedio_manejo);
		txtPersonalServicio = (TextView)v.findViewById(R.id.txt_personal_promedio_servicio);
		txtPersonalPromedio = (TextView)v.findViewById(R.id.txt_promedio_personal);
		
		txtPersonalCosto.setOnClickListener(this);
		txtPersonalManejo.setOnClickListener(this);
		txtPersonalServicio.setOnClickListener(this);
		
		// The arguments must contain "mPlaca", or toUpperCase is called on null and throws.
		txtPlaca.setText(placa.toUpperCase());
		txtPlaca.setTypeface(Fonts.setFontGorditaBold(getActivity()));
		txtGeneralPromedio.setTypeface(Fonts.setFontGorditaBold(getActivity()));
		txtPersonalPromedio.setTypeface(Fonts.setFontGorditaBold(getActivity()));
		txtPersonalCosto.setTypeface(Fonts.setFontGorditaBold(getActivity()));
		txtPersonalManejo.setTypeface(Fonts.setFontGorditaBold(getActivity()));
		txtPersonalServicio.setTypeface(Fonts.setFontGorditaBold(getActivity()));
		txtGeneralCosto.setTypeface(Fonts.setFontGorditaBold(getActivity()));
		txtGeneralManejo.setTypeface(Fonts.setFontGorditaBold(getActivity()));
		txtGeneralServicio.setTypeface(Fonts.setFontGorditaBold(getActivity()));
		
		try {
			// Each value arrives as a string and is parsed to float, so "4" is shown as "4.0". A
			// failure on one key skips the keys after it.
			txtGeneralPromedio.setText("Promedio : "+Float.parseFloat(object.getString("PROMEDIO")));
			txtGeneralServicio.setText(Float.parseFloat(object.getString("SERVICIO")) + "");
			txtGeneralManejo.setText(Float.parseFloat(object.getString("MANEJO")) + "");
			txtGeneralCosto.setText(Float.parseFloat(object.getString("COSTO")) + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}
	
	@Override
	public void onClick(View v) {
		// The plate id comes from the hosting activity's intent extra "mPlacaId", not from this
		// fragment's arguments.
		String autoId = getActivity().getIntent().getStringExtra("mPlacaId");
		String usuarioId = new SessionManager(getActivity()).getIdUsuario();
		String mValorar = "";
		if(v.equals(txtPersonalCosto)){
			valoracion = 1;
			mValorar = "Costo";
		}else if(v.equals(txtPersonalManejo)){
			valoracion = 2;
			mValorar = "Manejo";
		}else if(v.equals(txtPersonalServicio)){
			valoracion = 3;
			mValorar = "Servicio";
		}
		RateDialog rateDialog = RateDialog.newInstance(autoId, usuarioId, mValorar);
		// Targeting this fragment with DIALOG_FRAGMENT is what routes the dialog's result to
		// onActivityResult.
		rateDialog.setTargetFragment(this, DIALOG_FRAGMENT);
		rateDialog.show(getActivity().getSupportFragmentManager(), "rate");
	}
	
	/**
	 * Averages three scores and rounds to one decimal. For example, 3.0, 4.0 and 4.5 sum to 11.5;
	 * dividing by 3 gives 3.833, times ten is 38.33, rint gives 38.0, and dividing by ten yields
	 * "3.8".
	 */
	private String obtenerPromedio(String[] puntajes){
		float suma = Float.parseFloat(puntajes[0]) + Float.parseFloat(puntajes[1])  + Float.parseFloat(puntajes[2]);  
		return String.valueOf(Math.rint((suma/puntajes.length)*10)/10);
	}
}
