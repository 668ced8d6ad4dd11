/*
 * Holds one papeleta entry as three strings: code, description and gravity label. APapeletas reads
 * all three to fill a list row.
 */
package com.seldelia.pe.beans;

public class PapeletaDTO {
		
	/*-- Propiedades --*/
	private String codigoPapeleta;
	private String descripcionPapeleta;
	/**
	 * APapeletas colors the row red only when this equals "Grave" or "Muy Grave" exactly. It calls
	 * equals on the value, so the value must be set before the item is shown.
	 */
	private String gravedadPapeleta;
	
	/*-- Constructor vacio --*/
	public PapeletaDTO() {
		super();
	}
	
	/*-- Constructor con parametros --*/
	public PapeletaDTO(String codigoPapeleta, String descripcionPapeleta,
			String gravedadPapeleta) {
		super();
		this.codigoPapeleta = codigoPapeleta;
		this.descripcionPapeleta = descripcionPapeleta;
		this.gravedadPapeleta = gravedadPapeleta;
	}
	
	/*-- Getters y Setters de las Propiedades --*/
	public String getCodigoPapeleta() {
		return codigoPapeleta;
	}
	public void setCodigoPapeleta(String codigoPapeleta) {
		this.codigoPapeleta = codigoPapeleta;
	}
	public String getDescripcionPapeleta() {
		return descripcionPapeleta;
	}
	public void setDescripcionPapeleta(String descripcionPapeleta) {
		this.descripcionPapeleta = descripcionPapeleta;
	}
	public String getGravedadPapeleta() {
		return gravedadPapeleta;
	}
	public void setGravedadPapeleta(String gravedadPapeleta) {
		this.gravedadPapeleta = gravedadPapeleta;
	}

	@Override
	public String toString() {
		// Prints all three fields by name, with null shown as null.
		return "PapeletaDTO [codigoPapeleta=" + codigoPapeleta
				+ ", descripcionPapeleta=" + descripcionPapeleta
				+ ", gravedadPapeleta=" + gravedadPapeleta + "]";
	}
	
}
