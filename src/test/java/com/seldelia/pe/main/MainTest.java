/*
 * Launches Main and checks that the sign-in fields and buttons are shown inside frame_login and
 * the sign-up ones inside frame_registro.
 */
package com.seldelia.pe.main;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/** J1: the launcher shows the sign-in form and the sign-up form. */
	@Test
	public void launcherShowsSignInAndSignUpForms() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// The sign-in form uses the registro_password and registro_repassword ids too, so each
		// lookup is scoped to its own frame to reach the right fragment's view.
		int[] login = { R.id.edt_registro_password, R.id.edt_registro_repassword, R.id.btn_login_login, R.id.btn_login_facebook };
		int[] registro = { R.id.edt_registro_user, R.id.edt_registro_email, R.id.edt_registro_password,
				R.id.edt_registro_repassword, R.id.btn_login_registro };
		for (int id : login) {
			assertTrue(main.findViewById(R.id.frame_login).findViewById(id).isShown());
		}
		for (int id : registro) {
			View view = main.findViewById(R.id.frame_registro).findViewById(id);
			assertTrue(view.isShown());
		}
	}
}
