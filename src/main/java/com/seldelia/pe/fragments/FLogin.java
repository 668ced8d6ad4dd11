/*
 * Lets the user sign in either with an e-mail and password or through a Facebook account. The
 * e-mail path checks that both fields are filled and hands them to TaskLoginEmail. The Facebook
 * path runs only when a connection is detected and authorizes with the listed permissions.
 * TaskLoginFacebook then reads the user's profile and posts it to a sign-in web service. On
 * success it stores the returned user id in the session and replaces the current activity with
 * BuscarPlaca.
 */
package com.seldelia.pe.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.android.Facebook;
import com.seldelia.pe.main.BuscarPlaca;
import com.seldelia.pe.main.R;
import com.seldelia.pe.session.SessionManager;
import com.seldelia.pe.tasks.TaskLoginEmail;
import com.seldelia.pe.utils.BaseDialogListener;
import com.seldelia.pe.utils.Fonts;
import com.seldelia.pe.utils.InternetUtil;
import com.seldelia.pe.utils.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.widget.Toast;
import org.json.JSONObject;

public class FLogin extends Fragment{

	private Button btnFacebook;
	private Button btnLogin;
	private EditText edtEmail;
	private EditText edtPassword;
	/**
	 * Taken from getActivity in onCreate, so it is set before onCreateView uses it for fonts,
	 * toasts and tasks.
	 */
	private Context context;
	// FACEBOOK
	private Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
	/**
	 * Permissions requested when loginFacebook authorizes.
	 */
	private String[] APP_PERMISIONS = { 
			"publish_stream",
			"publish_checkins",
			"email",
			"user_work_history",
			"user_checkins",
			"user_education_history",
			"user_likes",
			"user_birthday" 
	};
	
	public static final FLogin newInstance() {
		return new FLogin();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflador, ViewGroup container,Bundle bundle) {
		View v = inflador.inflate(R.layout.main_login_email, container,false);
		edtEmail = (EditText)v.findViewById(R.id.edt_registro_password);
		edtPassword = (EditText)v.findViewById(R.id.edt_registro_repassword);
		btnLogin = (Button)v.findViewById(R.id.btn_login_login);
		btnFacebook = (Button)v.findViewById(R.id.btn_login_facebook);	
		
		edtEmail.setTypeface(Fonts.setFontBook(context));
		edtPassword.setTypeface(Fonts.setFontBook(context));
		btnLogin.setTypeface(Fonts.setFontBook(context));
		btnFacebook.setTypeface(Fonts.setFontBook(context));
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(validarLogin()){
					// Five slots are passed: the e-mail first, the password third, and empty
					// strings in the others.
					String[] datos = new String[] {	edtEmail.getText().toString(), 
							"", 
							edtPassword.getText().toString(), "","" };
					new TaskLoginEmail(context).execute(datos);
				}
			}
		});
		btnFacebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(new InternetUtil(context).isConnectingToInternet())
					loginFacebook();
				else
					Toast.makeText(context, "Necesita Conectarse a Internet.", Toast.LENGTH_LONG).show();
			}
		});
		return v;
	}
	
	/**
	 * Checks the e-mail first and stops there if it is blank, so at most one field shows an error
	 * at a time. Text of only spaces counts as blank.
	 */
	private boolean validarLogin() {
		String correo;
		String clave;
		boolean valid = false;
		correo = edtEmail.getText().toString();
		if(correo.trim().length()==0){
			edtEmail.setError("Ingrese E-Mail.");
			edtEmail.requestFocus();
		}else{
			clave = edtPassword.getText().toString();
			if(clave.trim().length()==0){
				edtPassword.setError("Ingrese Contraseña.");
				edtPassword.requestFocus();
		   }else{
			  valid = true;
		   }
		}
		return valid;
	}
	
	private void loginFacebook() {
		facebook.authorize(getActivity(), APP_PERMISIONS, Facebook.FORCE_DIALOG_AUTH, new BaseDialogListener() {
					@Override
					public void onComplete(Bundle values) {
						// The profile request runs only after authorization completes; other
						// callbacks are left to BaseDialogListener.
						new TaskLoginFacebook().execute();
					}
		});
	}
	
	private class TaskLoginFacebook extends AsyncTask<Void, Void, Message> {

		private static final String WS_ENTRAR_FACEBOOK = "http://ws-host.example/webservices/SignInFb_POST.php";
		private ProgressDialog pDialog;
		private String response = ""; 
		private long facebook_id;
		private JSONParser parser = new JSONParser();
		
		@Override
		protected Message doInBackground(Void... args) {
			Message message = new Message();
			try {
				// Fetches the signed-in user's profile as a JSON string through the Graph "me"
				// path.
				response = facebook.request("me");
				JSONObject objectFacebook = new JSONObject(response);
				facebook_id = objectFacebook.getLong("id");
				String sexo;
				// Any gender value other than "male" is sent as femenino. A missing gender key
				// throws and aborts the whole request.
				if(objectFacebook.getString("gender").equals("male"))
					sexo = "masculino";
				else
					sexo = "femenino";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("nick", objectFacebook.getString("username")));
				params.add(new BasicNameValuePair("nombre", objectFacebook.getString("first_name")));
				params.add(new BasicNameValuePair("apellidos", objectFacebook.getString("last_name")));
				params.add(new BasicNameValuePair("sexo", sexo));
				params.add(new BasicNameValuePair("nacimiento", ""));
				params.add(new BasicNameValuePair("mail", objectFacebook.getString("email")));
				// Fixed values are sent for password, country, city and language, whatever the
				// profile contains.
				params.add(new BasicNameValuePair("pass", "facebook"));
				params.add(new BasicNameValuePair("facebook", String.valueOf(facebook_id)));
				params.add(new BasicNameValuePair("twitter", ""));
				params.add(new BasicNameValuePair("pais", "1"));
				params.add(new BasicNameValuePair("localidad", "Lima"));
				params.add(new BasicNameValuePair("lenguaje", "1"));
				JSONObject object = parser.makeHttpRequest(WS_ENTRAR_FACEBOOK, "POST", params);
				// On any exception the Message keeps its default arg1 of 0, which onPostExecute
				// treats as failure.
				message.arg1 = object.getInt("success");
				message.obj = object.getJSONArray("USUARIOS").getJSONObject(0).getString("USUARIO_ID");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return message;
		}
		
		@Override
		protected void onPostExecute(Message result) {
			SessionManager session = new SessionManager(getActivity());
			int success = result.arg1;
			// Only 0 means failure. Any other success value takes the sign-in path, which needs
			// obj to hold the user id.
			if(success == 0){
				Toast.makeText(context, "Ocurrio un Error", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(context, "Entrando a IdCar", Toast.LENGTH_LONG).show();
				session.crearSessionOn(result.obj.toString());
				// The current activity is finished before BuscarPlaca starts, and the fade
				// animations replace the default transition.
				getActivity().finish();
				startActivity(new Intent(context,BuscarPlaca.class));
				getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
			// The dialog created in onPreExecute is dismissed on both branches.
			pDialog.dismiss();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(context);
			pDialog.setMessage("Ingresando a IdCar.");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}
		
	}
	
}
