package com.seldelia.pe.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldelia.pe.beans.MenuDTO;
import com.seldelia.pe.main.R;
import com.seldelia.pe.utils.Fonts;

import java.util.ArrayList;

/**
 * Side menu adapter. Each MenuDTO holds resource ids for text, icon and color, not the values
 * themselves.
 */
public class AMenu extends BaseAdapter {

	private ArrayList<MenuDTO> categorias;
	private LayoutInflater inflater;
	private Context context;
	
	/**
	 * The argument order here is list then context, the reverse of the other adapters.
	 */
	public AMenu(ArrayList<MenuDTO> categorias, Context context) {
		this.categorias = categorias;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return categorias.size();
	}

	@Override
	public Object getItem(int position) {
		return categorias.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		/*-- Inflamos la vista --*/
		if (convertView == null) {
			/*-- Inflating the main layout view --*/
			convertView = inflater.inflate(R.layout.list_item_menu_lateral, parent, false);
			/*-- Creando un nuevo View Holder --*/
			viewHolder = new ViewHolder();
			/*-- Pasamos los id de los elementos que deseamos pintar --*/
			viewHolder.txtCategoria = (TextView) convertView.findViewById(R.id.ltxt_nombre_categoria);
			viewHolder.imgLogoCategoria = (ImageView) convertView.findViewById(R.id.limg_categoria);
			/*-- Seteando la fuente a nuestros textview --*/
			viewHolder.txtCategoria.setTypeface(Fonts.setFontBook(context));
			/*-- Establecemos el Tag basandome en el viewHolder --*/
			convertView.setTag(viewHolder);
		} else {
			// A recycled row keeps its font but not its content, so text, icon and background are
			// set again below.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		/*-- Mapeando los elementos de las categorias --*/
		MenuDTO categoria = (MenuDTO)getItem(position);
		/* mapeando el nombre de la categoria */
		viewHolder.txtCategoria.setText(categoria.getNombreCategoria());
		/* colocando el icono a la categoria */
		viewHolder.imgLogoCategoria.setImageDrawable(context.getResources().getDrawable(categoria.getIconoCategoria()));
		/*-- Colocando los Colores --*/
		convertView.setBackgroundColor(context.getResources().getColor(categoria.getColorCategoria()));
		
		return convertView;
	}
	
	class ViewHolder {
		TextView txtCategoria;
		/**
		 * txtCantidad is never bound in getView.
		 */
		TextView txtCantidad;
		ImageView imgLogoCategoria;
	}

}
