package com.seldelia.pe.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.seldelia.pe.fragments.FRegistro;
import com.seldelia.pe.session.SessionManager;
import com.seldelia.pe.utils.JSONParser;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import webservice.WebService;

/**
 * Runs the app against the web-service stand-in, started on the ports that the JVM's
 * http.proxyPort and https.proxyPort point the app's hosts at; AsyncTasks run their background
 * part in place.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected WebService ws;
	protected Application app;

	@Before
	public void startWebService() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				command.run();
			}
		});
		ws = WebService.start(Integer.getInteger("http.proxyPort"), Integer.getInteger("https.proxyPort"));
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopWebService() {
		ws.stop();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Posts name/value pairs to one of the app's web-service addresses. */
	protected static JSONObject post(String url, String... pairs) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < pairs.length; i += 2) {
			params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		}
		return new JSONParser().makeHttpRequest(url, "POST", params);
	}

	/** Signs a user up in the stand-in and answers its id. */
	protected static String signUp(String nick) throws Exception {
		JSONObject user = post(FRegistro.WS_REGISTRO_USUARIO, "nick", nick, "mail", nick + "@correo.pe", "pass", "clave");
		return user.getJSONArray("USUARIOS").getJSONObject(0).getString("USUARIO_ID");
	}

	/** Signs a user up and turns the session on as TaskLoginEmail leaves it. */
	protected String signIn(String nick) throws Exception {
		String id = signUp(nick);
		new SessionManager(app).crearSessionOn(id);
		return id;
	}

	protected <T extends Activity> T start(Class<T> activity, Intent intent) {
		return Robolectric.buildActivity(activity, intent.setClass(app, activity)).setup().get();
	}

	protected static Class<?> nextStarted(Activity activity) throws ClassNotFoundException {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : Class.forName(next.getComponent().getClassName());
	}
}
