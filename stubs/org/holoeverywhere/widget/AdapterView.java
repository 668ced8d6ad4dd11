// Stand-in for HoloEverywhere's AdapterView: the view type its listeners receive (the stand-in
// Spinner is one), with the nested OnItemSelectedListener.
package org.holoeverywhere.widget;

import android.view.View;
import android.widget.Adapter;

public interface AdapterView<T extends Adapter> {

	T getAdapter();

	Object getSelectedItem();

	int getSelectedItemPosition();

	interface OnItemSelectedListener {

		void onItemSelected(AdapterView<?> parent, View view, int position, long id);

		void onNothingSelected(AdapterView<?> parent);
	}
}
