/*
 * Binds a list of PapeletaDTO records to rows inflated from main_item_papeleta, one row per list
 * entry. getCount, getItem and getView all read the list given to the constructor. getView reuses
 * recycled rows through a ViewHolder stored as the row's tag, so findViewById and font setup run
 * only when a row is first inflated. Each bind writes the gravity, code and description text and
 * picks the gravity color.
 */
package com.seldelia.pe.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldelia.pe.beans.PapeletaDTO;
import com.seldelia.pe.main.R;
import com.seldelia.pe.utils.Fonts;

import java.util.ArrayList;

public class APapeletas extends BaseAdapter {
	
	/*-- Propiedades del Adapter --*/
	private ArrayList<PapeletaDTO> papeletas;
	private LayoutInflater inflater;
	private Context context;
	
	/**
	 * The list is kept by reference, so entries the caller adds or removes are seen by the next
	 * getCount and getView calls.
	 */
	public APapeletas(Context context, ArrayList<PapeletaDTO> papeletas) {
		this.context = context;
		this.papeletas = papeletas;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return papeletas.size();
	}

	@Override
	public Object getItem(int position) {
		return papeletas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an item if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PapeletaDTO papeleta = papeletas.get(position);
		ViewHolder viewHolder;
		/*-- Inflamos la vista --*/
		if (convertView == null) {
			/*-- Inflamos la vista del item --*/
			convertView = inflater.inflate(R.layout.main_item_papeleta, parent, false);
			/*-- Creando un nuevo View Holder --*/
			viewHolder = new ViewHolder();
			/*-- Mapeando todos los elementos que se pintaran en la vista --*/
			viewHolder.txtGravedad = (TextView) convertView.findViewById(R.id.txt_papeleta_gravedad);
			viewHolder.txtCodigo = (TextView) convertView.findViewById(R.id.txt_papeleta_codigo);
			viewHolder.txtDescripcion = (TextView) convertView.findViewById(R.id.txt_papeleta_descripcion);
			/*-- Seteando las fuentes --*/
			viewHolder.txtDescripcion.setTypeface(Fonts.setFontBook(context));
			viewHolder.txtGravedad.setTypeface(Fonts.setFontBook(context));
			viewHolder.txtCodigo.setTypeface(Fonts.setFontBold(context));
			/*-- Establecemos el tag basandome en el viewholder --*/
			convertView.setTag(viewHolder);
		} else {
			/*-- Obteniendo el tag generado basado en el viewholder --*/
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		/*-- Setear los elementos --*/
		viewHolder.txtGravedad.setText(papeleta.getGravedadPapeleta());
		// Color is set on every bind, not only at inflation, because a recycled row may still be
		// red from a previous item. Matching is exact and case-sensitive: "Grave" and "Muy Grave"
		// give red, while "grave" or any other text gives dark gray. The gravity must not be null,
		// since equals is called on it.
		if(papeleta.getGravedadPapeleta().equals("Grave")) {
			viewHolder.txtGravedad.setTextColor(ColorStateList.valueOf(Color.RED));
		} else if(papeleta.getGravedadPapeleta().equals("Muy Grave")) {
			viewHolder.txtGravedad.setTextColor(ColorStateList.valueOf(Color.RED));
		} else {
			viewHolder.txtGravedad.setTextColor(ColorStateList.valueOf(Color.DKGRAY));	
		}
		viewHolder.txtCodigo.setText(papeleta.getCodigoPapeleta());
		viewHolder.txtDescripcion.setText(papeleta.getDescripcionPapeleta());
		
		return convertView;
	}
	
	/*-- Creando nuestro viewholder --*/
	private class ViewHolder {
		TextView txtGravedad;
		TextView txtCodigo;
		TextView txtDescripcion;
	}
	
}
