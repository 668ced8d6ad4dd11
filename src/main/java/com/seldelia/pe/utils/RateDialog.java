/*
 * Asks the user for a star rating of one aspect of a vehicle and sends it. The aspect named by
 * mValorar decides which of three rating slots carries the value, and TaskValorarPlaca receives
 * the vehicle id, the user id and the three slots. The outcome, with the rating on confirm, is
 * handed to the target fragment through its onActivityResult. The caller must therefore set a
 * target fragment before showing the dialog.
 */
package com.seldelia.pe.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;

import com.seldelia.pe.main.R;
import com.seldelia.pe.tasks.TaskValorarPlaca;

import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;

public class RateDialog extends DialogFragment {
	
	private String mValorar;
	private String usuarioId,autoId;

	public static final RateDialog newInstance(String autoId,String usuarioId, String mValorar) {
		RateDialog rateDialog = new RateDialog();
		Bundle bundle = new Bundle();
		bundle.putString("autoId", autoId);
		bundle.putString("usuarioId", usuarioId);
		bundle.putString("mValorar", mValorar);
		rateDialog.setArguments(bundle);
		return rateDialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mValorar = getArguments().getString("mValorar");
		usuarioId = getArguments().getString("usuarioId");
		autoId = getArguments().getString("autoId");
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.main_rate, null);
		final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rate_auto);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Calificar Auto.");
		builder.setMessage("Ingrese su calificaciòn.");
		builder.setView(view);
		builder.setPositiveButton("Calificar",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						float rateFloat=  ratingBar.getRating();
						
						String mRateCosto = "";
						String mRateManejo = "";
						String mRateServicio= "";
						// For example, mValorar "Manejo" with 3.5 stars gives params {autoId,
						// usuarioId, "", "3.5", ""}. Any value other than Costo or Manejo is sent
						// as the servicio rating.
						if (mValorar.equals("Costo")){
							 mRateCosto = String.valueOf(rateFloat);
						}else if(mValorar.equals("Manejo")){
							 mRateManejo = String.valueOf(rateFloat);
						}else{
							 mRateServicio= String.valueOf(rateFloat);
						}
						
						String [] params={autoId,usuarioId,mRateCosto,mRateManejo,mRateServicio};
						
						new TaskValorarPlaca(getActivity()).execute(params);
						
						// The activity's own intent is reused, so the mRate float is written onto
						// it before it is passed to the target fragment.
						Intent mIntent=getActivity().getIntent();
						mIntent.putExtra("mRate", rateFloat);
						getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, mIntent);
					}
				});
		builder.setNegativeButton("Cancelar",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_CANCELED, getActivity().getIntent());
						dialog.dismiss();
					}
				});
		return builder.create();
	}

}
