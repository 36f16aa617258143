/*
 * Shared instance that loads drawable resources through the Application, so it needs App.onCreate
 * to have run.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import com.lib.entry.App;

public class DrawableLoader {

    private static final DrawableLoader instance = new DrawableLoader();

    public static DrawableLoader getInstance() {
        return instance;
    }

    public Drawable getDrawable(int resId) {
        return App.getInstance().getDrawable(resId);
    }
}
