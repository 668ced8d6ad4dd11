package com.seldelia.pe.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.seldelia.pe.utils.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.widget.Toast;
import org.json.JSONObject;

/**
 * Sends a rating for a car by posting the car id, the user id and three rating values (cost,
 * handling, service), in that argument order, behind a non-cancelable dialog. doInBackground
 * returns true for any nonzero success, false for zero and null on an exception. onPostExecute
 * shows a confirmation toast only for true, and a single error toast for both other cases.
 */
public class TaskValorarPlaca extends AsyncTask<String, Void, Boolean> {

  // Progress Dialog
  private ProgressDialog dialog;

  // JSON parser
  private JSONParser parser = new JSONParser();

  // STRINGS URLS
  private static final String WS_VALORAR_PLACA = "http://carinfo.example/webservices/Insert_Valoraciones.php";

  // CONTEXT
  private Context context;

  public TaskValorarPlaca(Context _Context) {
    context = _Context;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    dialog = new ProgressDialog(context);
    dialog.setMessage("Enviando valoraciòn..");
    dialog.setIndeterminate(false);
    dialog.setCancelable(false);
    dialog.show();
  }

  @Override
  protected Boolean doInBackground(String... args) {

    Boolean rpta = false;

    try {

      List<NameValuePair> params = new ArrayList<NameValuePair>();
      params.add(new BasicNameValuePair("auto_id", args[0]));
      params.add(new BasicNameValuePair("usuario_id", args[1]));
      params.add(new BasicNameValuePair("valoracion_costo", args[2]));
      params.add(new BasicNameValuePair("valoracion_manejo", args[3]));
      params.add(new BasicNameValuePair("valoracion_servicio", args[4]));

      Log.e("DATA", params.toString());

      JSONObject json = parser.makeHttpRequest(WS_VALORAR_PLACA, "POST", params);
      // Any nonzero value counts as accepted: success 1 or 2 gives true, and 0 gives false.
      rpta = json.getInt("success") != 0;

    } catch (Exception e) {
      e.printStackTrace();
      rpta = null;
    }

    return rpta;

  }

  @Override
  protected void onPostExecute(Boolean result) {
    // Boolean.TRUE.equals avoids unboxing the null that an exception produces.
    if (Boolean.TRUE.equals(result)) {
      Toast.makeText(context, "Se enviò tu Valoraciòn.", Toast.LENGTH_LONG).show();
    } else {
      Toast.makeText(context, "Ocurrio un Error.", Toast.LENGTH_LONG).show();
    }
    // The dialog is closed after whichever toast was shown.
    dialog.dismiss();
  }
}
