/*
 * Shows a dialog where the user types a nick, searches for friends by that nick through a web
 * service and picks one. The search button checks the field, shows the progress bar and starts a
 * TaskAmigos. That task posts the nick in the background and publishes each friend it finds; on
 * the UI thread each friend is added to its list and the list adapter is rebuilt. Tapping a row
 * reads the name and id from that row's views, hands them to the hosting PostMonitoreo activity
 * and closes the dialog.
 */
package com.seldelia.pe.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldelia.pe.adapters.AAmigos;
import com.seldelia.pe.beans.AmigoDTO;
import com.seldelia.pe.main.PostMonitoreo;
import com.seldelia.pe.main.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.widget.Toast;
import org.json.JSONArray;
import org.json.JSONObject;

public class AmigosDialog extends DialogFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Callback shape for passing a chosen friend's nick and id as strings.
	 */
	public interface EditDialogListener {

		void updateResult(String amigo, String id);

	}

	private EditText edtAmigo;
	private Context context;
	private ImageButton btnBuscar;
	private ListView listAmigo;
	private ProgressBar bar;

	/**
	 * Endpoint that receives the usuario_nick POST and answers with an AMIGOS array.
	 */
	private static final String WS_BUSCAR_AMIGOS = "http://service.example/webservices/Get_Buscar_Amigos.php";

	public static final AmigosDialog newInstance() {
		return new AmigosDialog();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The views and context are set here, so onClick, the task and onItemClick all depend on
		// the dialog having been created first.
		context = getActivity();
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_amigos, null);

		bar = (ProgressBar) view.findViewById(R.id.prg_monitoreo);
		btnBuscar = (ImageButton) view
				.findViewById(R.id.btn_monitoreo_buscar_amigos);
		listAmigo = (ListView) view.findViewById(R.id.list_monitoreo_amigos);
		edtAmigo = (EditText) view.findViewById(R.id.edt_monitoreo_amigos);
		btnBuscar.setOnClickListener(this);
		listAmigo.setOnItemClickListener(this);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Amigos");
		builder.setView(view);
		builder.setNegativeButton("Salir", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		return builder.create();
	}

	@Override
	public void onClick(View v) {
		// An empty or blank nick never starts a request; validarNick marks the field with an
		// error instead.
		if (validarNick()) {
			// Only the search button is registered with this listener, but validation runs before
			// this check.
			if (v.equals(btnBuscar)) {
				bar.setVisibility(View.VISIBLE);
				String nombres = edtAmigo.getText().toString();
				// doInBackground sends the nick as the usuario_nick parameter.
				new TaskAmigos().execute(nombres);
		}}

	}

	private boolean validarNick() {
		boolean validate = true;
		String nick = edtAmigo.getText().toString();
		if (nick.trim().length() == 0) {
			validate = false;
			edtAmigo.setError("Ingrese un nick");
			edtAmigo.requestFocus();
		}
		return validate;
	}

	/**
	 * Each search builds a new task with an empty amigos list, so earlier results are not merged
	 * in. If a search finds no friends, the adapter is never replaced and the list keeps showing
	 * the previous results.
	 */
	private class TaskAmigos extends
			AsyncTask<String, AmigoDTO, Boolean> {
		private JSONParser parser;
		private ArrayList<AmigoDTO> amigos;


		private TaskAmigos() {
			this.parser = new JSONParser();
			this.amigos = new ArrayList<AmigoDTO>();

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

				// The nick is sent exactly as typed; validarNick checks the trimmed text but does
				// not trim what is sent.
				parametros.add(new BasicNameValuePair("usuario_nick", params[0]));
				// Recibiendo respuesta en formato JSON.
				JSONObject json = parser.makeHttpRequest(WS_BUSCAR_AMIGOS,
						"POST", parametros);
				// A missing AMIGOS key or a failed request lands in the catch block, and the task
				// reports false.
				JSONArray jsonArray = json.getJSONArray("AMIGOS");


				Log.e("RESPONSE", jsonArray.toString());


				// Friends published before a bad entry stay in the list even though the task then
				// returns false.
				for (int i = 0; i < jsonArray.length(); i++) {
					// Extrayendo el objeto de la posición [i].
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					// Publicando el amigo para agregarlo a la lista.
					publishProgress(new AmigoDTO(jsonObject.getString("USUARIO_ID"),jsonObject.getString("USUARIO_NICK"),jsonObject.getString("USUARIO_IMAGEN"), false));

				}

				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onProgressUpdate(AmigoDTO... values) {
			// Runs on the UI thread once per published friend and sets a fresh AAmigos adapter
			// over the whole list each time, so three friends mean three adapters.
			amigos.add(values[0]);
			listAmigo.setAdapter(new AAmigos(context, amigos));

		}

		@Override
		protected void onPostExecute(Boolean result) {
			bar.setVisibility(View.GONE);
			// The count toast shows for every outcome, including 0 on failure, and appears before
			// the error toast.
			Toast.makeText(getActivity(), String.valueOf(amigos.size()),
					Toast.LENGTH_SHORT).show();

			if (!result) {
				Toast.makeText(getActivity(), "Ocurrio un error, vuelva a intentarlo.",
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// The name and id are read back from the tapped row's views rather than from the amigos
		// list.
		TextView chkAmigo = (TextView) view.findViewById(R.id.chk_nombre_amigo);
		TextView chkId = (TextView) view.findViewById(R.id.txt_id_amigo);
		// The cast requires the host activity to be a PostMonitoreo; any other host throws
		// ClassCastException.
		PostMonitoreo activity = (PostMonitoreo) getActivity();
		activity.updateResult(chkAmigo.getText().toString(),
				chkId.getText().toString());
		dismiss();

	}
}
