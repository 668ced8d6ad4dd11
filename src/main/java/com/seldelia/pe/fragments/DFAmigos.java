/*
 * Shows a dialog where the user types a nick and gets back a list of friends that can be checked
 * off, fetched from a web service off the main thread. A click on the search button starts a
 * TaskAmigos. That task posts the nick, and hands each friend parsed from the reply to the UI
 * thread, which rebuilds the list adapter from the growing list. The progress bar is shown before
 * the request and hidden after it.
 */
package com.seldelia.pe.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.seldelia.pe.adapters.AAmigos;
import com.seldelia.pe.beans.AmigoDTO;
import com.seldelia.pe.main.R;
import com.seldelia.pe.utils.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class DFAmigos extends DialogFragment implements View.OnClickListener {
	
	private ProgressBar prgBuscando;
	private EditText edtBuscarAmigo;
	private ListView lstAmigos;
	// BOTON
	private ImageButton btnBuscarAmigos;
	
	/**
	 * Packs the given time under "mTiempo" in the arguments bundle; nothing in this class reads it
	 * back.
	 */
	public static final DFAmigos newInstance(int tiempo){
		DFAmigos dfAmigos = new DFAmigos();
		Bundle b = new Bundle(1);
		b.putInt("mTiempo", tiempo);
		dfAmigos.setArguments(b);
		return dfAmigos;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_amigos, container,true);
		getDialog().setTitle("¿Quienes monitearan tu Viaje?");
		edtBuscarAmigo = (EditText)v.findViewById(R.id.edt_monitoreo_amigos);
		prgBuscando = (ProgressBar)v.findViewById(R.id.prg_monitoreo);
		lstAmigos = (ListView)v.findViewById(R.id.list_monitoreo_amigos);
		btnBuscarAmigos = (ImageButton)v.findViewById(R.id.btn_monitoreo_buscar_amigos);
		btnBuscarAmigos.setOnClickListener(this);
		// Multiple choice lets several listed friends be checked at once.
		lstAmigos.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		return v;
	}
	
	@Override
	public void onClick(View v) {
		if(v.equals(btnBuscarAmigos)){
			// Each click starts a new task with the current text as its only argument. Each task
			// keeps its own list, so whichever task publishes last decides what the list shows.
			new TaskAmigos().execute(new String[]{edtBuscarAmigo.getText().toString()});
		}
	}
	
	private class TaskAmigos extends AsyncTask<String, AmigoDTO, Boolean>{

		public static final String WS_BUSCAR_AMIGOS = "http://ws-host.example/webservices/Get_Buscar_Amigos.php";
		
		JSONParser parser = new JSONParser();
		/**
		 * Grows by one item per published friend and backs every adapter built in
		 * onProgressUpdate.
		 */
		private ArrayList<AmigoDTO> amigos = new ArrayList<AmigoDTO>();

		@Override
		protected void onPreExecute() {
			prgBuscando.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(String... args) {
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("usuario_nick", args[0]));
				Log.i("PARAMS", params.toString());
				JSONObject response = parser.makeHttpRequest(WS_BUSCAR_AMIGOS, "POST", params);
				// The reply must hold an "AMIGOS" array. If it or any listed key is missing, the
				// JSONException ends the loop early, and friends already published stay listed.
				JSONArray arrAmigos = response.getJSONArray("AMIGOS");
				AmigoDTO amigo;
				for(int i = 0; i < arrAmigos.length(); i++){
					JSONObject itemAmigo = arrAmigos.getJSONObject(i);
					amigo = new AmigoDTO(itemAmigo.getString("USUARIO_ID"),itemAmigo.getString("USUARIO_NICK"),itemAmigo.getString("USUARIO_IMAGEN"),false);
					publishProgress(amigo);
				}
				Log.i("RESPONSE", response.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns true even after an exception, so onPostExecute always hides the progress
			// bar.
			return true;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				prgBuscando.setVisibility(View.GONE);
			}
		}
		
		@Override
		protected void onProgressUpdate(AmigoDTO... values) {
			amigos.add(values[0]);
			// A fresh adapter is built per friend, so three friends mean three adapters, with the
			// last one showing all three.
			lstAmigos.setAdapter(new AAmigos(getActivity(), amigos));
		}
	}
}
