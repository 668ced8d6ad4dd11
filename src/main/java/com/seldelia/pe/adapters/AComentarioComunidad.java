package com.seldelia.pe.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldelia.pe.beans.ComentarioDTO;
import com.seldelia.pe.images.ImageLoader;
import com.seldelia.pe.main.R;
import com.seldelia.pe.utils.Fonts;

import java.util.ArrayList;

/**
 * Adapter for community comments. It reads the caller's list directly, so any change to it needs
 * notifyDataSetChanged.
 */
public class AComentarioComunidad extends BaseAdapter {

	/** comentarios - Vista Comunidad **/
	/** declaramos el array contenedor de los datos **/
	private ArrayList<ComentarioDTO> comentarios;
	/** inflaremos la vista que tendra nuestros datos **/
	private LayoutInflater inflater;
	
	private Context context;

	/** metodo constructor de nuestro adapter **/
	public AComentarioComunidad(Context context, ArrayList<ComentarioDTO> comentarios) {
		this.context = context;
		this.comentarios = comentarios;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return comentarios.size();
	}

	@Override
	public Object getItem(int position) {
		return comentarios.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ComentarioDTO comentarioDTO = comentarios.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			/* en el caso de que la vista sea nula, la inflaremos con un layout xml */
			convertView = inflater.inflate(R.layout.list_item_message,
					parent, false);
			viewHolder = new ViewHolder(); 
			/** pasamos los id de los views de nuestro layout **/
			viewHolder.txtComentario = (TextView) convertView.findViewById(R.id.comunidad_mensaje_usuario);
			// The date goes into the view with id nombre_usuario; the id is the one the layout
			// defines, whatever its name says.
			viewHolder.txtFecha = (TextView) convertView.findViewById(R.id.nombre_usuario);
			viewHolder.imgUsuario = (ImageView) convertView.findViewById(R.id.img_foto_amigo);
			/* seteamos la fuente */
			viewHolder.txtComentario.setTypeface(Fonts.setFontBook(context));
			convertView.setTag(viewHolder);
			
			/** seteando los valores de cada view **/
		} else {
			// Reuse is safe because only this adapter inflates rows carrying this holder tag.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Text and photo are set on every call so a recycled row never keeps another comment's
		// content.
		viewHolder.txtComentario.setText(comentarioDTO.getComunidadComentario());
		viewHolder.txtFecha.setText(comentarioDTO.getFechaComentario());
		ImageLoader.getInstance(context).displayImage(comentarioDTO.getUrlFoto(), viewHolder.imgUsuario);

		return convertView;
	}

	/* Creamos nuestra propia clase ViewHolder */
	private class ViewHolder {
		/**
		 * Only comment, date and photo are filled; txtComunidadId and txtUsuarioId stay unset
		 * here.
		 */
		TextView txtComunidadId;
		TextView txtComentario;
		TextView txtUsuarioId;
		TextView txtFecha;
		ImageView imgUsuario;
	}
}
