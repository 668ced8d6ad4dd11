/*
 * Holds one community comment as five strings: author id, comment text, community id, date and
 * photo URL. AComentarioComunidad shows the text and the date, and loads the photo from the URL.
 */
package com.seldelia.pe.beans;

public class ComentarioDTO {

	/**- usuarioId - comunidadComentario - comunidadId - fecha - foto_usuario */

	private String usuarioId;
	private String comunidadComentario;
	private String comunidadId;
	/**
	 * The date is kept as text and passed straight to setText, so any formatting must happen
	 * before it is stored here.
	 */
	private String fechaComentario;
	private String urlFoto;
	
	/* constructor vacio */
	public ComentarioDTO() {
		super();
	}

	/* constructor con parametros */
	public ComentarioDTO(String usuarioId, String comunidadComentario,
			String comunidadId, String fechaComentario, String urlFoto) {
		super();
		// The parameters put comunidadComentario before comunidadId; both are strings, so swapped
		// arguments still compile and land in the wrong fields.
		this.usuarioId = usuarioId;
		this.comunidadComentario = comunidadComentario;
		this.comunidadId = comunidadId;
		this.fechaComentario = fechaComentario;
		this.urlFoto = urlFoto;
	}

	/* getters and setters */
	
	public String getUsuarioId() {
		return usuarioId;
	}

	public void setUsuarioId(String usuarioId) {
		this.usuarioId = usuarioId;
	}

	public String getComunidadComentario() {
		return comunidadComentario;
	}

	public void setComunidadComentario(String comunidadComentario) {
		this.comunidadComentario = comunidadComentario;
	}

	public String getComunidadId() {
		return comunidadId;
	}

	public void setComunidadId(String comunidadId) {
		this.comunidadId = comunidadId;
	}

	public String getFechaComentario() {
		return fechaComentario;
	}

	public void setFechaComentario(String fechaComentario) {
		this.fechaComentario = fechaComentario;
	}

	public String getUrlFoto() {
		return urlFoto;
	}

	public void setUrlFoto(String urlFoto) {
		this.urlFoto = urlFoto;
	}
	
	
}
