// Stand-in for the image and tab widgets of an outside UI library: a plain framework widget with the members this app calls.
package com.lib.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows its placeholder drawable while it has a URL, its default drawable without one; it
 * fetches no images.
 */
public class NetFocusImageView extends ImageView {

    public NetFocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadImage(String url, int round, int placeholderId, int errorId, int defaultId) {
        setImageResource(TextUtils.isEmpty(url) ? defaultId : placeholderId);
    }

    public void loadImage(String url, int round, int placeholderId, int errorId) {
        loadImage(url, round, placeholderId, errorId, errorId);
    }

    /** Keeps the drawable shown: no image is fetched. */
    public void setImageURL(String url) {
    }
}
