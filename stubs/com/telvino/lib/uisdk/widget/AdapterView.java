// Stand-in for the focus-UI widget kit (an outside library): a plain framework widget with the members this app calls; focus frames and animations are not drawn.
package com.telvino.lib.uisdk.widget;

import android.view.View;

/**
 * Holder of the list listeners; the lists of this stand-in pass null as the parent.
 */
public class AdapterView<T> {

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(AdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(AdapterView<?> parent);
    }
}
