/*
 * Shows the fines recorded for one vehicle plate in a dialog. newInstance stores the plate in the
 * fragment arguments, and onCreateDialog reads it back, inflates the layout and immediately starts
 * a TaskPapeletas. That task posts the plate in the background and publishes each fine so the UI
 * thread can append it and rebuild the list. When the task ends the progress bar is hidden, and
 * the message view is shown only if the request or parsing failed. The Compartir button shares a
 * plain-text sentence naming the plate through the system chooser.
 */
package com.seldelia.pe.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldelia.pe.adapters.APapeletas;
import com.seldelia.pe.beans.PapeletaDTO;
import com.seldelia.pe.main.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.holoeverywhere.app.AlertDialog;
import org.json.JSONArray;
import org.json.JSONObject;

public class MasDialog extends DialogFragment {

	/**
	 * Takes the placa POST parameter and answers with a PAPELETAS array.
	 */
	private static final String WS_OBTENER_PAPELETAS = "http://service.example/webservices/Get_Auto_Detalles.php";

	private String mPlaca;
	private Context context;
	private TextView txtMsg;
	private ProgressBar prgPapeleta;
	private ListView listaPapeletas;


	/**
	 * Keeping the plate in the arguments lets it be read again when the system recreates the
	 * fragment.
	 */
	public static final MasDialog newInstance(String mPlaca) {
		MasDialog fExtras = new MasDialog();
		Bundle bundle = new Bundle();
		bundle.putString("mPlaca", mPlaca);
		fExtras.setArguments(bundle);
		return fExtras;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		context = getActivity();
		mPlaca = getArguments().getString("mPlaca");

		View view = LayoutInflater.from(context).inflate(
				R.layout.main_mas_placa, null);
		txtMsg = (TextView) view.findViewById(R.id.txt_papeletas_msg);
		prgPapeleta = (ProgressBar) view.findViewById(R.id.prb_papeletas);
		listaPapeletas = (ListView) view.findViewById(R.id.list_papeletas);

		// The request starts every time the dialog is built, so a recreated dialog fetches the
		// fines again.
		new TaskPapeletas().execute(mPlaca);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Placa : " + mPlaca);
		builder.setView(view);
		builder.setPositiveButton("Compartir",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The shared text holds only the plate, not the fines shown in the list.
						String mShare = "El Vehiculo con Placa " + mPlaca;

						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						sendIntent.setType("text/plain");
						sendIntent.putExtra(Intent.EXTRA_TEXT, mShare);
						startActivity(Intent.createChooser(sendIntent,
								"Title of the dialog the system will open"));
					}
				});
		builder.setNegativeButton("Salir",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		return builder.create();
	}

	private class TaskPapeletas extends
			AsyncTask<String, PapeletaDTO, Boolean> {
		private JSONParser parser;
		private ArrayList<PapeletaDTO> papeletas;

		private TaskPapeletas() {
			this.parser = new JSONParser();
			this.papeletas = new ArrayList<PapeletaDTO>();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@SuppressWarnings("deprecation")
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Parseando datos requeridos en la operación.
				List<NameValuePair> parametros = new ArrayList<NameValuePair>();
				parametros.add(new BasicNameValuePair("placa", params[0]));

				// Recibiendo respuesta en formato JSON.
				JSONObject json = parser.makeHttpRequest(
						WS_OBTENER_PAPELETAS, "POST", parametros);
				// Each entry must carry TIPO_PAPELETA_CODIGO, TIPO_PAPELETA_DESCRIPCION and
				// TIPO_PAPELETA_GRAVEDAD. A missing key throws, and the task returns false after
				// the earlier entries were already published.
				JSONArray jsonArray = json.getJSONArray("PAPELETAS");
				Log.e("RESPONSE", jsonArray.toString());
				
				for (int i = 0; i < jsonArray.length(); i++) {
					// Extrayendo el objeto de la posición [i].
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// Publicando la papeleta para agregarla a la lista.
					publishProgress(new PapeletaDTO(jsonObject
							.getString("TIPO_PAPELETA_CODIGO"), jsonObject
							.getString("TIPO_PAPELETA_DESCRIPCION"), jsonObject
							.getString("TIPO_PAPELETA_GRAVEDAD")));

				}

				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return false;
		}

		@Override
		protected void onProgressUpdate(PapeletaDTO... values) {
			// Called on the UI thread once per fine, and the whole list gets a new APapeletas
			// adapter each time.
			papeletas.add(values[0]);
			listaPapeletas
					.setAdapter(new APapeletas(context, papeletas));

		}

		@Override
		protected void onPostExecute(Boolean result) {
			prgPapeleta.setVisibility(View.GONE);
			// An empty PAPELETAS array still counts as success, so the message stays hidden and
			// the list stays empty.
			if (!result) {
				txtMsg.setVisibility(View.VISIBLE);
			}
		}
	}
}
