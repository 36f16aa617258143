/*
 * Builds a dialog that sits at the bottom of the screen, with up to four buttons that all report
 * to one click listener, and shows it as soon as it is constructed. The constructor inflates the
 * layout, wires the buttons, sizes the window and shows it. After that, setButtonTexts labels the
 * buttons in order and drops the ones that get no label. dismiss closes the dialog.
 */
package app.applist;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.fp.R;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;

public class BottomDialog {

    private FocusRelativeLayout contentView;
    private FocusTextView[] buttons = new FocusTextView[4];

    private final Dialog dialog;

    @SuppressWarnings("deprecation")
    public BottomDialog(Context context, int styleResId, View.OnClickListener listener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A style id of zero or below falls back to R.style.DownloadDialog.
        dialog = new Dialog(context, styleResId > 0 ? styleResId : R.style.DownloadDialog);

        // Inflating against the decor view, without attaching to it, makes the inflater build
        // layout params from the XML root; the height read on the next line comes from those
        // params.
        contentView = (FocusRelativeLayout) inflater.inflate(
                R.layout.dialog_download_bottom_layout,
                (ViewGroup) dialog.getWindow().getDecorView(), false);
        int dialogHeight = contentView.getLayoutParams().height;

        dialog.setContentView(contentView);

        buttons[0] = (FocusTextView) contentView.findViewById(R.id.bottom_dialog_btn_1);
        buttons[0].setOnClickListener(listener);
        buttons[1] = (FocusTextView) contentView.findViewById(R.id.bottom_dialog_btn_2);
        buttons[1].setOnClickListener(listener);
        buttons[2] = (FocusTextView) contentView.findViewById(R.id.bottom_dialog_btn_3);
        buttons[2].setOnClickListener(listener);
        buttons[3] = (FocusTextView) contentView.findViewById(R.id.bottom_dialog_btn_4);
        buttons[3].setOnClickListener(listener);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The window spans the full width and takes its height from the inflated layout, so the
        // layout file controls how tall the dialog is.
        dialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, dialogHeight);

        // Only an Activity that is not finishing gets the dialog shown; for any other Context it
        // is built but stays hidden.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        }
    }

    public void setButtonTexts(String... texts) {
        if (texts == null || texts.length <= 0) {
            return;
        }

        // With two texts, buttons 0 and 1 get labels, and buttons 2 and 3 are removed from the
        // layout and their slots set to null.
        int len = Math.min(texts.length, buttons.length);
        for (int i = 0; i < len; i++) {
            buttons[i].setText(texts[i]);
        }
        // Buttons without a text are removed from the layout
        for (int i = len; i < buttons.length; i++) {
            contentView.removeView(buttons[i]);
            buttons[i] = null;
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
