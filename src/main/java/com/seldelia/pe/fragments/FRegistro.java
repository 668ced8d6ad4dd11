/*
 * Registration form screen that validates the entered name, email and passwords, then posts a
 * sign-up request to a web service in the background and reports the outcome with a toast.
 * onCreateView inflates the layout, binds the four fields and the button, and applies the book
 * font. A button click runs validarRegistro, and only a true result starts a new RegistroTask.
 * That task reads the field texts from inside doInBackground, so the views must stay bound while
 * it runs. It passes the server's success code to onPostExecute in Message.arg1, and any exception
 * leaves arg1 at 0, which takes the error branch.
 */
package com.seldelia.pe.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.seldelia.pe.main.R;
import com.seldelia.pe.utils.CarUtils;
import com.seldelia.pe.utils.Fonts;
import com.seldelia.pe.utils.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.widget.Toast;
import org.json.JSONObject;

public class FRegistro extends Fragment {

	//---------------------WEB SERVISES-------------------------------//
	public static final String WS_REGISTRO_USUARIO = "https://api.placas.example/webservices/SignUp_POST.php";
	//----------------------------------------------------------------//

	private EditText edtUser,edtEmail,edtPassword,edtRePassword;
	private Button btnRegistrarse;

	/**
	 * Builds the fragment without an arguments bundle, since all its input comes from the form
	 * fields.
	 */
	public static final FRegistro newInstance() {
		return new FRegistro();
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_registro, container, false);

		edtUser    			 = (EditText) view.findViewById(R.id.edt_registro_user);
		edtEmail   			 = (EditText) view.findViewById(R.id.edt_registro_email);
		edtPassword			 = (EditText) view.findViewById(R.id.edt_registro_password);
		edtRePassword		 = (EditText) view.findViewById(R.id.edt_registro_repassword);
		btnRegistrarse 		 = (Button) view.findViewById(R.id.btn_login_registro);

		edtUser.setTypeface(Fonts.setFontBook(getActivity()));
		edtEmail.setTypeface(Fonts.setFontBook(getActivity()));
		edtPassword.setTypeface(Fonts.setFontBook(getActivity()));
		edtRePassword.setTypeface(Fonts.setFontBook(getActivity()));
		btnRegistrarse.setTypeface(Fonts.setFontBook(getActivity()));
		
		btnRegistrarse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Every click that passes validation starts a fresh task, so repeated taps send
				// repeated requests.
				if (validarRegistro()) {
					new RegistroTask().execute();
				}
			}
		});
		return view;
	}

	//-----------------------------VALIDAR CAMPOS---------------------------------//
	
	private boolean validarRegistro() {
		// Checks fields in a fixed order: name empty, email empty, email format, password empty,
		// then password match. It stops at the first failure, setting that field's error and
		// focus. Only when every check passes does it return true. Example: name "ana" and an
		// empty email shows the empty-email error and returns false, and the password fields are
		// not looked at.
		boolean b = false;
		String email,user;

		user = edtUser.getText().toString();
		// Trimming only serves the emptiness test, so a name of spaces fails, while the untrimmed
		// text is what gets sent.
		if (user.trim().length() == 0) {
			edtUser.setError(getResources().getString(R.string.error_empty_name));
			edtUser.requestFocus();
		} else {
			email = edtEmail.getText().toString();
			if (email.trim().length() == 0) {
				edtEmail.setError(getResources().getString(R.string.error_empty_email));
				edtEmail.requestFocus();
			} else {
				boolean emailCorrect = CarUtils.validateEmail(email);
				if (emailCorrect) {
					String password = edtPassword.getText().toString();
					if (password.trim().length() == 0) {
						edtPassword.setError(getResources().getString(R.string.error_empty_password));
						edtPassword.requestFocus();
					} else if (!password.equals(edtRePassword.getText().toString())) {
						// Exact, case-sensitive comparison, so a trailing space in either password
						// field counts as a mismatch.
						edtRePassword.setError(getResources().getString(R.string.error_doesnt_password));
						edtRePassword.requestFocus();
					} else {
						b = true;
					}
				} else {
					edtEmail.setError(getResources().getString(R.string.error_doesnt_email));
					edtEmail.requestFocus();
				}
			}
		}
		return b;
	}
	
	//------------------------------REGISTRAR USUARIO--------------------------------//
	
	private class RegistroTask extends AsyncTask<Void, Void, Message> {

		/**
		 * Created in onPreExecute and dismissed at the end of onPostExecute on both outcomes.
		 */
		private ProgressDialog pDialog;
		private JSONParser jsonParser = new JSONParser();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage("Registrando Usuario..");
			pDialog.setIndeterminate(false);
			// Not cancelable, so the user cannot dismiss it while the request is running.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Message doInBackground(Void... params) {

			// Used only to carry an int. arg1 starts at 0, so the error branch is taken unless a
			// success value is stored.
			Message message = new Message();
			int success;
			
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("nick", 		edtUser.getText().toString()));
			// Fields the form does not collect are sent as empty strings, and pais, localidad and
			// lenguaje are sent with fixed values.
			parameters.add(new BasicNameValuePair("nombre", 	""));
			parameters.add(new BasicNameValuePair("apellidos",  ""));
			parameters.add(new BasicNameValuePair("sexo", 		""));
			parameters.add(new BasicNameValuePair("nacimiento", ""));
			parameters.add(new BasicNameValuePair("mail", 		edtEmail.getText().toString()));
			parameters.add(new BasicNameValuePair("pass", 		edtPassword.getText().toString()));
			parameters.add(new BasicNameValuePair("facebook",   ""));
			parameters.add(new BasicNameValuePair("twitter",    ""));
			parameters.add(new BasicNameValuePair("pais", 	    "1"));
			parameters.add(new BasicNameValuePair("localidad",  "Lima"));
			parameters.add(new BasicNameValuePair("lenguaje", 	"1"));
			
			JSONObject json;
			try {
				
				json = jsonParser.makeHttpRequest(WS_REGISTRO_USUARIO, "POST", parameters);
				Log.e("PARAMS", json.toString());
				// getInt throws if "success" is missing or not numeric. The catch below then
				// leaves arg1 at 0.
				success = json.getInt("success");
				message.arg1 = success;

			} catch (Exception e) {
				e.printStackTrace();
			}

			return message;
		}

		@Override
		protected void onPostExecute(Message message) {

			int success = message.arg1;

			// Only a code of exactly 1 counts as success. Any other code, including the 0 left by
			// an exception, shows the retry message.
			if (success == 1) {
				edtUser.setText("");
				edtEmail.setText("");
				edtPassword.setText("");
				edtRePassword.setText("");
				// Resets the button label from the string resource along with clearing the form.
				btnRegistrarse.setText(R.string.btn_registrarse);

				Toast.makeText(getActivity(),"Usuario Registrado.",Toast.LENGTH_LONG).show();
				
			} else {
				Toast.makeText(getActivity(),"Ocurrio un error, vuelva a intentarlo.",Toast.LENGTH_LONG).show();
			}
			pDialog.dismiss();
		}
	}
}
