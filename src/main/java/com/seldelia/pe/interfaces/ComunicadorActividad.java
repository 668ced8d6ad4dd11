/*
 * Callback contract with one method that hands over a rating as a string.
 */
package com.seldelia.pe.interfaces;

public interface ComunicadorActividad {

	void calificacion(String calificacion); 
}
