/*
 * Community comment wall. It loads all comments from a web service into a list, and it posts a new
 * comment, from Enter or the send button, with the session's user id. After a successful post it
 * reloads the whole list. Each task shows the action-bar spinner while it runs. TaskComentarios
 * publishes each comment as it parses it. onProgressUpdate appends the comment and resets the
 * adapter, and onPostExecute clears the input box.
 */
package com.seldelia.pe.main;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.seldelia.pe.adapters.AComentarioComunidad;
import com.seldelia.pe.beans.ComentarioDTO;
import com.seldelia.pe.session.SessionManager;
import com.seldelia.pe.utils.Fonts;
import com.seldelia.pe.utils.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.holoeverywhere.widget.Toast;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comunidad extends MenuApp {

	//---------------------WEB SERVISES---------------------------//
	public static final String WS_CARGAR_COMENTARIOS = "http://api.placas.example/webservices/Get_Comentarios_Comunidad.php";
	public static final String WS_ENVIAR_COMENTARIO  = "http://api.placas.example/webservices/Insert_Comentario_Comunidad.php";
	//------------------------------------------------------------//
	
	private EditText     edtComentar;
	private ListView     listaComentarios;
	private ImageButton  imgEnviar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView. It enables the indeterminate spinner the tasks toggle.
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.main_comunidad);

		getSupportActionBar().setIcon(R.drawable.logo);
		getSupportActionBar().setTitle(null);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		configurarMenu();
		// Started before the views are bound. This works because onProgressUpdate is posted to the
		// main thread and runs after onCreate has returned and assigned listaComentarios.
		new TaskComentarios().execute();
		
		imgEnviar 		 = (ImageButton) findViewById(R.id.img_enviar_comentario);
		listaComentarios = (ListView) findViewById(R.id.list_comentarios_comunidad);
		// Removes the separators between comment rows.
		listaComentarios.setDivider(null);
		listaComentarios.setDividerHeight(0);
		
		edtComentar		 = (EditText) findViewById(R.id.edt_comentar_comunidad);
		edtComentar.setTypeface(Fonts.setFontBook(Comunidad.this));
		edtComentar.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// ACTION_DOWN only, so one Enter press sends one comment.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (event.getKeyCode()) {
					case KeyEvent.KEYCODE_ENTER:
						
						String idUsuario = new SessionManager(Comunidad.this).getIdUsuario();
						String comentario = edtComentar.getText().toString();
						
						String [] datos = {idUsuario,comentario};
						
						// The text is sent as typed, with no check for an empty comment.
						new TaskComentar().execute(datos);
						break;
					}
				}
				// Returning false lets the EditText still handle the key.
				return false;
			}
		});
		
		imgEnviar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				String idUsuario = new SessionManager(Comunidad.this).getIdUsuario();
				String comentario = edtComentar.getText().toString();
				
				String [] datos = {idUsuario,comentario};
				
				// Same payload as the Enter path: user id first, then comment text, read by
				// position in TaskComentar.
				new TaskComentar().execute(datos);
			}
		});
	}
	
	private class TaskComentar extends AsyncTask<String,Void,Boolean> {

		private JSONParser jsonParser = new JSONParser();
		
		@Override
		protected Boolean doInBackground(String... params) {
			
			// Stays false unless the server returns success 1.
			Boolean b = false;
			
			List<NameValuePair> parametros = new ArrayList<NameValuePair>();
			parametros.add(new BasicNameValuePair("usuario_id", params[0]));
			parametros.add(new BasicNameValuePair("comentario", params[1]));
			
			Log.e("PARAMS",parametros.toString());
			// Sits outside the try, which only catches JSONException from reading the reply.
			JSONObject json = jsonParser.makeHttpRequest(WS_ENVIAR_COMENTARIO, "POST", parametros);
			try {
				
				// Only a success value of exactly 1 yields true. A missing key throws, is caught,
				// and leaves false.
				if (json.getInt("success") == 1) {
					b = true;
				} else {
					b = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return b;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setSupportProgressBarIndeterminateVisibility(true);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Success triggers a full reload, whose onPostExecute clears the input box. On failure
			// the typed text is kept.
			if (result) {
				new TaskComentarios().execute();
				Toast.makeText(Comunidad.this,"Comentario Enviado.",Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(Comunidad.this,"Ocurrio un error.",Toast.LENGTH_SHORT).show();
			}
			setSupportProgressBarIndeterminateVisibility(false);
		}
	}
	
	private class TaskComentarios extends AsyncTask<Void,ComentarioDTO,ArrayList<ComentarioDTO>> {

		private JSONParser jsonParser = new JSONParser();
		/**
		 * Filled on the main thread in onProgressUpdate. The same list object is returned from
		 * doInBackground.
		 */
		ArrayList<ComentarioDTO> comentarioDTO = new ArrayList<ComentarioDTO>();
		
		@Override
		protected ArrayList<ComentarioDTO> doInBackground(Void... params) {
			
			try {
				
				List<NameValuePair> parametros = new ArrayList<NameValuePair>();
				JSONObject json = jsonParser.makeHttpRequest(WS_CARGAR_COMENTARIOS, "POST", parametros);
				// The reply must hold a "COMUNIDAD" array. Any exception stops the loop, and
				// comments already published stay on screen.
				JSONArray comentarios = json.getJSONArray("COMUNIDAD");
				
				for (int i = 0; i < comentarios.length(); i++) {
					// The constructor takes the values by position: user id, comment, comment id,
					// date, image. They must stay in this order.
					publishProgress(new ComentarioDTO(comentarios.getJSONObject(i).getString("USUARIO_ID"),
																comentarios.getJSONObject(i).getString("COMUNIDAD_COMENTARIO"),
																comentarios.getJSONObject(i).getString("COMUNIDAD_ID"),
																comentarios.getJSONObject(i).getString("COMUNIDAD_FECHA"),
																comentarios.getJSONObject(i).getString("USUARIO_IMAGEN")));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return comentarioDTO;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setSupportProgressBarIndeterminateVisibility(true);
		}
		
		@Override
		protected void onProgressUpdate(ComentarioDTO... values) {
			comentarioDTO.add(values[0]);
			// A new adapter is set for every comment, so n comments rebuild the list n times as
			// they arrive.
			listaComentarios.setAdapter(new AComentarioComunidad(Comunidad.this, comentarioDTO));
		}
		
		@Override
		protected void onPostExecute(ArrayList<ComentarioDTO> result) {
			// Runs after every load, including the first one in onCreate, so any text typed before
			// loading finishes is cleared.
			edtComentar.setText("");
			setSupportProgressBarIndeterminateVisibility(false);
		}
	
	}

}
