/*
 * Shows the comments posted for one vehicle plate and lets the signed-in user add a new one.
 * onCreate starts TaskComentarios to load the list. The Enter key and the send image both start
 * TaskComentar with the user id from SessionManager and the typed text. A successful post starts a
 * fresh TaskComentarios, and when that reload finishes the input field is cleared. Both tasks send
 * the "mIdAuto" intent extra as the plate parameter, while the "mPlaca" extra is only shown,
 * upper-cased, in the header.
 */
package com.seldelia.pe.main;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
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

public class ComunidadPlaca extends SherlockFragmentActivity {
	
	private ListView listaComentarios;
	public static final String WS_CARGAR_COMENTARIOS = "http://backend.example/webservices/Get_Comentarios_Auto.php";
	public static final String WS_ENVIAR_COMENTARIO = "http://backend.example/webservices/Insert_Comentario_Auto.php";
	private EditText edtComentar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, and both tasks toggle the
		// indeterminate progress indicator it enables.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.main_comunidad_placa);
		getSupportActionBar().setIcon(R.drawable.logo); 
		getSupportActionBar().setTitle(null);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		TextView txtPlaca = (TextView) findViewById(R.id.txt_placa);
		// If the "mPlaca" extra is missing, getStringExtra gives null and toUpperCase throws, so
		// callers must always supply it.
		final String pPLaca = this.getIntent().getStringExtra("mPlaca").toUpperCase();
		txtPlaca.setText(pPLaca);
		
		// The task starts before listaComentarios is assigned, but onProgressUpdate runs on the UI
		// thread only after onCreate returns, so the field is set by then.
		new TaskComentarios().execute();
		
		listaComentarios = (ListView) findViewById(R.id.list_comentarios_comunidad);
		listaComentarios.setDivider(null); // remueve el divider
		listaComentarios.setDividerHeight(0);
		
		TextView emptyText = (TextView) findViewById(android.R.id.empty);
		// The empty view shows while no adapter is set or the adapter has no rows.
		listaComentarios.setEmptyView(emptyText);
		
		edtComentar = (EditText) findViewById(R.id.edt_comentar_comunidad);
		edtComentar.setTypeface(Fonts.setFontBook(this));
		edtComentar.setOnKeyListener(new View.OnKeyListener() {
		        public boolean onKey(View v, int keyCode, KeyEvent event) {
		        	// Sending only on ACTION_DOWN keeps one Enter press from posting twice on the
		        	// matching ACTION_UP. Returning false lets the EditText still handle the key.
		        	if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER){
		    			// Order matters: TaskComentar reads index 0 as usuario_id and index 1 as
		    			// comentario.
		    			String[] datos = new String[]{ 
		    					new SessionManager(ComunidadPlaca.this).getIdUsuario(),
		    					edtComentar.getText().toString()
		    					};
		    			new TaskComentar().execute(datos);
		    		}
		        	return false;
		        }
		});
		
		ImageView imgComentar = (ImageView) findViewById(R.id.img_enviar_comentario);
		imgComentar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String[] datos = new String[]{ 
						new SessionManager(ComunidadPlaca.this).getIdUsuario(),
						edtComentar.getText().toString()
						};
				new TaskComentar().execute(datos);
			}
		});
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Up navigation closes the screen with the same fade as the back key, then still passes
		// the item to the superclass.
		case android.R.id.home: finish();overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		finish();overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	/**
	 * Posts one comment and reports the outcome as a Boolean; args must hold the user id and then
	 * the comment text.
	 */
	private class TaskComentar extends AsyncTask< String, Void, Boolean>{
		private JSONParser jsonParser = new JSONParser();
		
		@Override
		protected Boolean doInBackground(String... args) {
			Boolean commit = false;
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("usuario_id", args[0]));
			params.add(new BasicNameValuePair("comentario", args[1] ));
			// The plate parameter comes from the "mIdAuto" extra, as in the loading task, not from
			// the displayed "mPlaca".
			params.add(new BasicNameValuePair("auto_placa", ComunidadPlaca.this.getIntent().getStringExtra("mIdAuto")));
			
			Log.e("PARAMS",params.toString());
			
			JSONObject json = jsonParser.makeHttpRequest(WS_ENVIAR_COMENTARIO, "POST", params);
			
			try {
				// Only success == 1 counts as sent; any other value, or a missing key that raises
				// JSONException, gives false.
				if(json.getInt("success") == 1){
					commit =true;
					
				}else{
					commit =false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				commit =false;
			}
			
			return commit;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getSherlock().setProgressBarIndeterminateVisibility(true);
		}
		
		
		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
				// Reloads the whole list so the new comment appears; the input box is cleared only
				// when that reload finishes.
				new TaskComentarios().execute();
				Toast.makeText(ComunidadPlaca.this, "Comentario Enviado.", Toast.LENGTH_SHORT).show();
				
			}else{
				Toast.makeText(ComunidadPlaca.this, "Ocurrio un error.", Toast.LENGTH_SHORT).show();
			}
			getSherlock().setProgressBarIndeterminateVisibility(false);
		}
		
	}

	/**
	 * Fetches the "COMUNIDAD" array and hands each entry to the UI thread through publishProgress,
	 * so rows appear one at a time.
	 */
	private class TaskComentarios extends AsyncTask< Void, ComentarioDTO, ArrayList<ComentarioDTO>> {
		private JSONParser jsonParser = new JSONParser();
		ArrayList<ComentarioDTO> comentarioDTO = new ArrayList<ComentarioDTO>();
		
		@Override
		protected ArrayList<ComentarioDTO> doInBackground(Void... arg) {
			
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("auto_placa", 
						ComunidadPlaca.this.getIntent().getStringExtra("mIdAuto")));
				
				JSONObject json = jsonParser.makeHttpRequest(WS_CARGAR_COMENTARIOS, "POST", params);
				Log.e("PARAMS",params.toString());
				
				JSONArray comentarios;
				comentarios = json.getJSONArray("COMUNIDAD");
				Log.e("COMENTARIOS",comentarios.toString());

				// Each pass builds one ComentarioDTO from five string fields. A missing field
				// throws and ends the loop, but rows already published stay on screen.
				for (int i =0; i < comentarios.length(); i++) {

					publishProgress(new ComentarioDTO(
							comentarios.getJSONObject(i).getString("USUARIO_ID"),
							comentarios.getJSONObject(i).getString("COMUNIDAD_COMENTARIO"), 
							comentarios.getJSONObject(i).getString("COMUNIDAD_ID"),
							comentarios.getJSONObject(i).getString("COMUNIDAD_FECHA"),
							comentarios.getJSONObject(i).getString("USUARIO_IMAGEN")
							));
				}
			} catch (Exception e) {
				e.printStackTrace();}
			
		
			return comentarioDTO;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			getSherlock().setProgressBarIndeterminateVisibility(true);
		}
		
		@Override
		protected void onProgressUpdate(ComentarioDTO... values) {			
			
			// comentarioDTO belongs to this task instance, so each reload starts from an empty
			// list. A new adapter is set for every row: three comments create three adapters, and
			// the last one holds all three.
			comentarioDTO.add(values[0]);
			listaComentarios.setAdapter(new AComentarioComunidad(ComunidadPlaca.this, comentarioDTO));

		}
		
		@Override
		protected void onPostExecute(ArrayList<ComentarioDTO> result) {
			// Runs even when loading failed, so it clears whatever the user had typed.
			edtComentar.setText("");
			getSherlock().setProgressBarIndeterminateVisibility(false);
		}
	}

}
