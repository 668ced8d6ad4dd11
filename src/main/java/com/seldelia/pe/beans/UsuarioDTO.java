/*
 * Holds a user's profile as thirteen strings: nick, first and last name, sex, birth date, mail,
 * password, Facebook and Twitter fields, country, locality, language and registration type. One
 * constructor fills only nick, mail and password; the other fills every field. There is no no-arg
 * constructor, so one of these must be used. Each getter and setter reads or writes one field with
 * no checks or conversion.
 */
package com.seldelia.pe.beans;

public class UsuarioDTO {

	/** nick, nombre, apellido, sexo, nacimiento, mail, pass, facebook, twitter,
	 * pais, localidad, idioma, tipo_registro */
	private String nickUsuario;
	private String nombreUsuario;
	private String apellidoUsuario;
	private String sexoUsuario;
	/**
	 * The birth date is a plain string, and no format is enforced here.
	 */
	private String nacimientoUsuario;
	private String mailUsuario;
	private String passUsuario;
	private String facebookUsuario;
	private String twitterUsuario;
	private String paisUsuario;
	private String localidadUsuario;
	private String lenguajeUsuario;
	private String tipo_registroUsuario;
	
	/**
	 * Builds a user from nick, mail and password only; the other ten fields stay null until their
	 * setters run.
	 */
	public UsuarioDTO(String nickUsuario, String mailUsuario,
			String passUsuario) {
		super();
		this.nickUsuario = nickUsuario;
		this.mailUsuario = mailUsuario;
		this.passUsuario = passUsuario;
	}

	/** constructor con parametros **/
	public UsuarioDTO(String nickUsuario, String nombreUsuario,
			String apellidoUsuario, String sexoUsuario,
			String nacimientoUsuario, String mailUsuario, String passUsuario,
			String facebookUsuario, String twitterUsuario, String paisUsuario,
			String localidadUsuario, String lenguajeUsuario,
			String tipo_registroUsuario) {
		super();
		// All thirteen parameters are strings, so arguments must follow this exact order. A call
		// with values out of order still compiles and stores them in the wrong fields.
		this.nickUsuario = nickUsuario;
		this.nombreUsuario = nombreUsuario;
		this.apellidoUsuario = apellidoUsuario;
		this.sexoUsuario = sexoUsuario;
		this.nacimientoUsuario = nacimientoUsuario;
		this.mailUsuario = mailUsuario;
		this.passUsuario = passUsuario;
		this.facebookUsuario = facebookUsuario;
		this.twitterUsuario = twitterUsuario;
		this.paisUsuario = paisUsuario;
		this.localidadUsuario = localidadUsuario;
		this.lenguajeUsuario = lenguajeUsuario;
		this.tipo_registroUsuario = tipo_registroUsuario;
	}

	/** getter and setter **/
	public String getNickUsuario() {
		return nickUsuario;
	}

	public void setNickUsuario(String nickUsuario) {
		this.nickUsuario = nickUsuario;
	}

	public String getNombreUsuario() {
		return nombreUsuario;
	}

	public void setNombreUsuario(String nombreUsuario) {
		this.nombreUsuario = nombreUsuario;
	}

	public String getApellidoUsuario() {
		return apellidoUsuario;
	}

	public void setApellidoUsuario(String apellidoUsuario) {
		this.apellidoUsuario = apellidoUsuario;
	}

	public String getSexoUsuario() {
		return sexoUsuario;
	}

	public void setSexoUsuario(String sexoUsuario) {
		this.sexoUsuario = sexoUsuario;
	}

	public String getNacimientoUsuario() {
		return nacimientoUsuario;
	}

	public void setNacimientoUsuario(String nacimientoUsuario) {
		this.nacimientoUsuario = nacimientoUsuario;
	}

	public String getMailUsuario() {
		return mailUsuario;
	}

	public void setMailUsuario(String mailUsuario) {
		this.mailUsuario = mailUsuario;
	}

	public String getPassUsuario() {
		return passUsuario;
	}

	public void setPassUsuario(String passUsuario) {
		this.passUsuario = passUsuario;
	}

	public String getFacebookUsuario() {
		return facebookUsuario;
	}

	public void setFacebookUsuario(String facebookUsuario) {
		this.facebookUsuario = facebookUsuario;
	}

	public String getTwitterUsuario() {
		return twitterUsuario;
	}

	public void setTwitterUsuario(String twitterUsuario) {
		this.twitterUsuario = twitterUsuario;
	}

	public String getPaisUsuario() {
		return paisUsuario;
	}

	public void setPaisUsuario(String paisUsuario) {
		this.paisUsuario = paisUsuario;
	}

	public String getLocalidadUsuario() {
		return localidadUsuario;
	}

	public void setLocalidadUsuario(String localidadUsuario) {
		this.localidadUsuario = localidadUsuario;
	}

	public String getLenguajeUsuario() {
		return lenguajeUsuario;
	}

	public void setLenguajeUsuario(String lenguajeUsuario) {
		this.lenguajeUsuario = lenguajeUsuario;
	}

	/**
	 * Returns the registration type exactly as stored; nothing here limits it to a set of values.
	 */
	public String getTipo_registroUsuario() {
		return tipo_registroUsuario;
	}

	public void setTipo_registroUsuario(String tipo_registroUsuario) {
		this.tipo_registroUsuario = tipo_registroUsuario;
	}
}
