package com.seldelia.pe.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.seldelia.pe.session.SessionManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTest {

	private Main main;

	private EditText field(int form, int id) {
		return (EditText) main.findViewById(form).findViewById(id);
	}

	private void signUp(String name, String email, String password, String confirmation) {
		main = start(Main.class, new Intent());
		field(R.id.frame_registro, R.id.edt_registro_user).setText(name);
		field(R.id.frame_registro, R.id.edt_registro_email).setText(email);
		field(R.id.frame_registro, R.id.edt_registro_password).setText(password);
		field(R.id.frame_registro, R.id.edt_registro_repassword).setText(confirmation);
		main.findViewById(R.id.frame_registro).findViewById(R.id.btn_login_registro).performClick();
		idle();
	}

	private void signIn(String user, String password) {
		main = start(Main.class, new Intent());
		field(R.id.frame_login, R.id.edt_registro_password).setText(user);
		field(R.id.frame_login, R.id.edt_registro_repassword).setText(password);
		main.findViewById(R.id.frame_login).findViewById(R.id.btn_login_login).performClick();
		idle();
	}

	/** J2 */
	@Test
	public void signUpStoresTheUserAndClearsTheForm() {
		signUp("ana", "ana@correo.pe", "secreta", "secreta");

		assertEquals("Usuario Registrado.", ShadowToast.getTextOfLatestToast());
		assertTrue(ws.overTls.contains("SignUp_POST"));
		assertEquals("ana", ws.users.get(0).get("USUARIO_NICK"));
		assertEquals("ana@correo.pe", ws.users.get(0).get("USUARIO_MAIL"));
		assertEquals("secreta", ws.users.get(0).get("USUARIO_PASS"));
		assertEquals("", field(R.id.frame_registro, R.id.edt_registro_user).getText().toString());
		assertEquals("", field(R.id.frame_registro, R.id.edt_registro_email).getText().toString());
		assertEquals("", field(R.id.frame_registro, R.id.edt_registro_password).getText().toString());
	}

	@Test
	public void signUpMarksTheFirstBadFieldAndSendsNothing() {
		String[][] cases = {
				{ "", "ana@correo.pe", "secreta", "secreta", "user", text(R.string.error_empty_name) },
				{ "ana", "", "secreta", "secreta", "email", text(R.string.error_empty_email) },
				{ "ana", "ana-correo.pe", "secreta", "secreta", "email", text(R.string.error_doesnt_email) },
				{ "ana", "ana@correo.pe", " ", " ", "password", text(R.string.error_empty_password) },
				{ "ana", "ana@correo.pe", "secreta", "secretas", "confirmation", text(R.string.error_doesnt_password) } };
		for (String[] c : cases) {
			signUp(c[0], c[1], c[2], c[3]);
			int id = c[4].equals("user") ? R.id.edt_registro_user
					: c[4].equals("email") ? R.id.edt_registro_email
					: c[4].equals("password") ? R.id.edt_registro_password : R.id.edt_registro_repassword;
			assertEquals(c[5], String.valueOf(field(R.id.frame_registro, id).getError()));
		}
		assertTrue(ws.users.isEmpty());
	}

	private String text(int id) {
		return app.getString(id);
	}

	/** J3 */
	@Test
	public void signInByEmailTurnsTheSessionOnAndOpensBuscarPlaca() throws Exception {
		signUp("ana", "ana@correo.pe", "secreta", "secreta");
		signIn("ana@correo.pe", "secreta");

		assertTrue(ws.overTls.contains("SignIn_POST"));
		SessionManager session = new SessionManager(app);
		assertTrue(session.getEstadoSession());
		assertEquals(ws.users.get(0).get("USUARIO_ID"), session.getIdUsuario());
		assertEquals(BuscarPlaca.class, nextStarted(main));
		assertTrue(main.isFinishing());
	}

	@Test
	public void signInRefusesAWrongPasswordAndAnEmptyField() throws Exception {
		signUp("ana", "ana@correo.pe", "secreta", "secreta");
		signIn("ana@correo.pe", "otra");

		assertEquals("Usuario o Contraseña incorrecto.", ShadowToast.getTextOfLatestToast());
		assertFalse(new SessionManager(app).getEstadoSession());
		assertNull(nextStarted(main));

		signIn("", "secreta");
		assertEquals("Ingrese E-Mail.", String.valueOf(field(R.id.frame_login, R.id.edt_registro_password).getError()));
		signIn("ana", "");
		assertEquals("Ingrese Contraseña.", String.valueOf(field(R.id.frame_login, R.id.edt_registro_repassword).getError()));
		assertFalse(new SessionManager(app).getEstadoSession());
	}

	/** J4 */
	@Test
	public void facebookSignInPostsTheAccountAndOpensBuscarPlaca() throws Exception {
		main = start(Main.class, new Intent());
		View facebook = main.findViewById(R.id.frame_login).findViewById(R.id.btn_login_facebook);
		facebook.performClick();
		idle();

		assertEquals(1, ws.users.size());
		assertEquals("100001234567890", ws.users.get(0).get("USUARIO_FACEBOOK"));
		SessionManager session = new SessionManager(app);
		assertTrue(session.getEstadoSession());
		assertEquals(ws.users.get(0).get("USUARIO_ID"), session.getIdUsuario());
		assertEquals(BuscarPlaca.class, nextStarted(main));
	}
}
