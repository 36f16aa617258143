/*
 * A search-result panel that turns off child clipping, inflates search_result_view into itself and
 * keeps a reference to the SearchGridView inside it.
 */
package com.app.fp.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.app.fp.R;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;

public class SearchResultView extends FocusRelativeLayout {

    private SearchGridView gridView;
    /**
     * Starts false and is only ever set to true by setListNeedFocus.
     */
    private boolean listNeedsFocus = false;

    public SearchResultView(Context context) {
        super(context);
        setupView(context);
    }

    public SearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public SearchResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupView(context);
    }

    public void setListNeedFocus(){
        listNeedsFocus = true;
    }

    private void setupView(Context context){
        // Clipping is turned off so that children can draw beyond their own bounds.
        this.setClipChildren(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.search_result_view, this, true);

        // The inflated layout must hold search_result_grid_view as a SearchGridView, or this cast
        // throws.
        gridView = (SearchGridView)findViewById(R.id.search_result_grid_view);
    }
}
