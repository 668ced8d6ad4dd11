/*
 * Holds one map marker record as five strings: user id, auto id, latitude, longitude and date.
 * toString lists every field by name.
 */
package com.seldelia.pe.beans;

public class MarkerDTO {

	private String markerUserId;
	private String markerAutoId;
	/**
	 * Coordinates stay as strings, and nothing here parses or range-checks them, so callers must
	 * convert them before using them as numbers.
	 */
	private String markerLatitud;
	private String markerLongitud;
	private String markerFecha;
	
	public MarkerDTO() {
		super();
	}

	public MarkerDTO(String markerUserId, String markerAutoId,
			String markerLatitud, String markerLongitud, String markerFecha) {
		super();
		this.markerUserId = markerUserId;
		this.markerAutoId = markerAutoId;
		this.markerLatitud = markerLatitud;
		this.markerLongitud = markerLongitud;
		this.markerFecha = markerFecha;
	}
	
	/*-- Getters y setters --*/

	public String getMarkerUserId() {
		return markerUserId;
	}

	public void setMarkerUserId(String markerUserId) {
		this.markerUserId = markerUserId;
	}

	public String getMarkerAutoId() {
		return markerAutoId;
	}

	public void setMarkerAutoId(String markerAutoId) {
		this.markerAutoId = markerAutoId;
	}

	public String getMarkerLatitud() {
		return markerLatitud;
	}

	public void setMarkerLatitud(String markerLatitud) {
		this.markerLatitud = markerLatitud;
	}

	public String getMarkerLongitud() {
		return markerLongitud;
	}

	public void setMarkerLongitud(String markerLongitud) {
		this.markerLongitud = markerLongitud;
	}

	public String getMarkerFecha() {
		return markerFecha;
	}

	public void setMarkerFecha(String markerFecha) {
		this.markerFecha = markerFecha;
	}

	@Override
	public String toString() {
		// For user u1, auto a2, latitude 1.5, longitude 2.5 and date d, the result is MarkerDTO
		// [markerUserId=u1, markerAutoId=a2, markerLatitud=1.5, markerLongitud=2.5,
		// markerFecha=d]; null fields print as null.
		return "MarkerDTO [markerUserId=" + markerUserId + ", markerAutoId="
				+ markerAutoId + ", markerLatitud=" + markerLatitud
				+ ", markerLongitud=" + markerLongitud + ", markerFecha="
				+ markerFecha + "]";
	}
	
}
