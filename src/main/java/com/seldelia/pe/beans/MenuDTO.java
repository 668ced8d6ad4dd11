/*
 * Describes one side-menu category with three Android resource ids rather than literal values.
 */
package com.seldelia.pe.beans;

public class MenuDTO {

	/**
	 * AMenu passes the name to setText as a string resource id, the icon to getDrawable and the
	 * color to getColor. Each id must therefore name an existing resource of that kind.
	 */
	private int nombreCategoria;
	private int iconoCategoria;
	private int colorCategoria;
	
	/*-- Construtor vacio --*/
	public MenuDTO() {
		super();
	}
	
	/*-- Constructor con parametros --*/
	public MenuDTO(int nombreCategoria, int iconoCategoria, int colorCategoria) {
		super();
		this.nombreCategoria = nombreCategoria;
		this.iconoCategoria = iconoCategoria;
		this.colorCategoria = colorCategoria;
	}
	
	/*-- getters and setters --*/
	public int getNombreCategoria() {
		return nombreCategoria;
	}
	public void setNombreCategoria(int nombreCategoria) {
		this.nombreCategoria = nombreCategoria;
	}
	public int getIconoCategoria() {
		return iconoCategoria;
	}
	public void setIconoCategoria(int iconoCategoria) {
		this.iconoCategoria = iconoCategoria;
	}
	public int getColorCategoria() {
		return colorCategoria;
	}
	public void setColorCategoria(int colorCategoria) {
		this.colorCategoria = colorCategoria;
	}
		
}
