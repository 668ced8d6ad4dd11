/*
 * Holds one friend entry: an id, a nick, a photo URL and a boolean state, set through either
 * constructor or the setters. AAmigos shows the nick and id as text and loads the URL into the
 * row's image.
 */
package com.seldelia.pe.beans;

public class AmigoDTO {

	/**- idAmigo - nickAmigo - urlAmigo - estadoAmigo **/
	
	private String idAmigo;
	private String nickAmigo;
	private String urlAmigo;
	private boolean estadoAmigo;
	
	/** constructor vacio **/
	public AmigoDTO() {
		// The no-arg constructor leaves the three strings null and the state false.
		super();
	}
	
	/** constructor con parametros **/
	public AmigoDTO(String idAmigo, String nickAmigo, String urlAmigo, boolean estadoAmigo) {
		super();
		this.idAmigo = idAmigo;
		this.nickAmigo = nickAmigo;
		this.urlAmigo = urlAmigo;
		this.estadoAmigo = estadoAmigo;
	}
	
	/** getter and setters **/
	
	public void setEstadoAmigo(boolean estadoAmigo) {
		this.estadoAmigo = estadoAmigo;
	}
	
	public boolean getEstadoAmigo() {
		return estadoAmigo;
	}
	
	public String getIdAmigo() {
		return idAmigo;
	}

	public void setIdAmigo(String idAmigo) {
		this.idAmigo = idAmigo;
	}

	public String getNickAmigo() {
		return nickAmigo;
	}

	public void setNickAmigo(String nickAmigo) {
		this.nickAmigo = nickAmigo;
	}

	public String getUrlAmigo() {
		return urlAmigo;
	}

	public void setUrlAmigo(String urlAmigo) {
		this.urlAmigo = urlAmigo;
	}
	
	
}
