package com.seldelia.pe.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldelia.pe.beans.AmigoDTO;
import com.seldelia.pe.images.ImageLoader;
import com.seldelia.pe.main.R;
import com.seldelia.pe.utils.Fonts;

import java.util.ArrayList;

/**
 * Adapter for the friends list. It keeps the caller's list, not a copy, so changes to that list
 * show only after notifyDataSetChanged.
 */
public class AAmigos extends BaseAdapter {

	/** declaramos el array contenedor de los datos **/
	private ArrayList<AmigoDTO> amigos;
	/** inflaremos la vista que tendra nuestros datos **/
	private LayoutInflater inflater;
	
	private Context context;

	/** metodo constructor de nuestro adapter **/
	public AAmigos(Context context, ArrayList<AmigoDTO> amigos) {
		this.context = context;
		this.amigos = amigos;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return amigos.size();
	}

	@Override
	public Object getItem(int position) {
		return amigos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Position comes from the list widget and is always below getCount, so get does not go out
		// of range.
		AmigoDTO amigoDTO = amigos.get(position);
		ViewHolder viewHolder;
		// A null convertView means no recycled row is available; otherwise the view and its holder
		// tag are reused.
		if (convertView == null) {
			/* en el caso de que la vista sea nula, la inflaremos con un layout xml */
			convertView = inflater.inflate(R.layout.list_item_amigos,
					parent, false);
			viewHolder = new ViewHolder(); 
			/** pasamos los id de los views de nuestro layout **/
			viewHolder.txtAmigoNick = (TextView) convertView.findViewById(R.id.chk_nombre_amigo);
			viewHolder.txtAmigoID = (TextView) convertView.findViewById(R.id.txt_id_amigo);
			viewHolder.imgUsuario = (ImageView) convertView.findViewById(R.id.img_foto_amigo);
			/* seteamos la fuente */
			viewHolder.txtAmigoNick.setTypeface(Fonts.setFontBook(context));
			// The holder is stored as the tag so recycled rows skip the findViewById lookups.
			convertView.setTag(viewHolder);
			
			/** seteando los valores de cada view **/
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Every field is set on each call, because a recycled row still shows the values of its
		// previous item.
		viewHolder.txtAmigoNick.setText(amigoDTO.getNickAmigo());
		viewHolder.txtAmigoID.setText(amigoDTO.getIdAmigo());
		// The image loader fills the photo from the URL; the row does not wait for it.
		ImageLoader.getInstance(context).displayImage(amigoDTO.getUrlAmigo(), viewHolder.imgUsuario);

		return convertView;
	}

	/* Creamos nuestra propia clase ViewHolder */
	private class ViewHolder {
		TextView txtAmigoNick;
		TextView txtAmigoID;
		ImageView imgUsuario;
	}
}
