/*
 * Drives the Comunidad wall end to end. It seeds one comment by a direct post, opens the screen
 * and checks the listed row. It then sends two more comments, one with the send image and one with
 * the Enter key, and checks the stored rows, the list and that the field is cleared.
 */
package com.seldelia.pe.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ComunidadTest extends AppTest {

	private ListView list;

	/**
	 * Builds the view at position i from the current adapter and reads its TextView with the given
	 * id; list must be assigned first.
	 */
	private String row(int i, int id) {
		View row = list.getAdapter().getView(i, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** J9 */
	@Test
	public void wallListsTheCommentsAndSendsANewOneByImageAndByEnter() throws Exception {
		String ana = signIn("ana");
		post(Comunidad.WS_ENVIAR_COMENTARIO, "usuario_id", ana, "comentario", "Hola");
		Comunidad comunidad = start(Comunidad.class, new Intent());
		idle();
		list = (ListView) comunidad.findViewById(R.id.list_comentarios_comunidad);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Hola", row(0, R.id.comunidad_mensaje_usuario));
		// The nombre_usuario view of the row shows the stored COMUNIDAD_FECHA value.
		assertEquals(ws.communityComments.get(0).get("COMUNIDAD_FECHA"), row(0, R.id.nombre_usuario));

		EditText field = (EditText) comunidad.findViewById(R.id.edt_comentar_comunidad);
		field.setText("Choque en la Javier Prado");
		comunidad.findViewById(R.id.img_enviar_comentario).performClick();
		idle();
		assertEquals("Comentario Enviado.", ShadowToast.getTextOfLatestToast());
		assertEquals(ana, ws.communityComments.get(1).get("USUARIO_ID"));
		// Looked up again so the adapter that is read is the one in place after the send.
		list = (ListView) comunidad.findViewById(R.id.list_comentarios_comunidad);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Choque en la Javier Prado", row(1, R.id.comunidad_mensaje_usuario));
		assertEquals("", field.getText().toString());

		field.setText("Pista libre");
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		idle();
		assertEquals(3, ws.communityComments.size());
		assertEquals("Pista libre", row(2, R.id.comunidad_mensaje_usuario));
		assertEquals("", field.getText().toString());
	}
}
