/*
 * Looks up a vehicle plate in two POST requests on a background thread, while a non-cancelable
 * progress dialog blocks the screen. The first request turns the plate and country into the first
 * car's AUTO_ID, and the second fetches that car's ratings with it. onPostExecute opens the Placa
 * activity with the first rating object when the ratings reply has success 1; otherwise it swaps
 * an FInformacionPlaca fragment into frame_buscar. placa and placaId are written in doInBackground
 * and read back in onPostExecute.
 */
package com.seldelia.pe.tasks;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.seldelia.pe.fragments.FInformacionPlaca;
import com.seldelia.pe.main.Placa;
import com.seldelia.pe.main.R;
import com.seldelia.pe.utils.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.holoeverywhere.app.ProgressDialog;
import org.json.JSONObject;

public class TaskBuscarPlaca extends AsyncTask<String, Void, Message> {

  // Progress Dialog
  private ProgressDialog dialog;

  // Values
  private String placa = null;
  private String placaId = null;

  // JSON parser
  private JSONParser parser = new JSONParser();

  // STRINGS URLS
  static final String WS_BUSCAR_PLACA = "http://carinfo.example/webservices/GetInfo_Auto_Placa.php";
  static final String WS_BUSCAR_VALORACIONES = "http://carinfo.example/webservices/Get_Valoraciones.php";

  // CONTEXT
  private SherlockFragmentActivity context;

  public TaskBuscarPlaca(SherlockFragmentActivity _Context) {
    context = _Context;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    dialog = new ProgressDialog(context);
    dialog.setMessage("Buscando Vehiculo.");
    dialog.setIndeterminate(false);
    dialog.setCancelable(false);
    dialog.show();
  }

  @Override
  protected Message doInBackground(String... args) {

    // A fresh Message has arg1 0 and obj null, so any exception below leaves the task on the
    // fragment branch of onPostExecute.
    Message message = new Message();

    placa = args[0];

    try {

      // REQUEST INFO PLACA
      List<NameValuePair> params = new ArrayList<NameValuePair>();
      params.add(new BasicNameValuePair("placa", args[0]));
      params.add(new BasicNameValuePair("pais", args[1]));
      JSONObject json = parser.makeHttpRequest(WS_BUSCAR_PLACA, "POST", params);

      // Only the first entry of AUTOS is used; the ratings request depends on this id, so it must
      // run after this line.
      placaId = json.getJSONArray("AUTOS").getJSONObject(0).getString("AUTO_ID");

      // REQUEST INFO VALORACIONES
      List<NameValuePair> params2 = new ArrayList<NameValuePair>();
      params2.add(new BasicNameValuePair("auto_id", placaId));
      json = parser.makeHttpRequest(WS_BUSCAR_VALORACIONES, "POST", params2);

      if (json.getInt("success") == 1) {
        message.arg1 = 1;
        message.obj = json.getJSONArray("VALORACIONES").getJSONObject(0);
      } else {
        message.arg1 = 0;
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

    return message;

  }

  @Override
  protected void onPostExecute(Message result) {

    int success = result.arg1;
    JSONObject data = (JSONObject) result.obj;

    if (success == 1) {
      Intent i = new Intent(context, Placa.class);
      i.putExtra("mPlacaData", data.toString());
      i.putExtra("mPlacaId", placaId);
      i.putExtra("mPlaca", placa);
      context.startActivity(i);
      context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    } else {
      // The id is stored on the hosting activity's own intent, where it stays for later readers of
      // that intent; addToBackStack lets Back undo the fragment replacement.
      context.getIntent().putExtra("mPlacaId", placaId);
      context.getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
              .replace(R.id.frame_buscar, FInformacionPlaca.newInstance(String.valueOf(data), placa)).addToBackStack(null).commit();
    }

    // Runs after either branch, so the dialog closes once navigation has been started.
    dialog.dismiss();

  }
}
