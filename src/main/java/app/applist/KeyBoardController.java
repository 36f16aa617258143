/*
 * Bridges a KeyBoardView to a SearchCallback: bindView watches the keyboard's result text view and
 * registers an inner listener on the keyboard itself. Every text change is forwarded as
 * onTextChanged with the whole text, or as onTextCleared once it becomes empty; of the keyboard's
 * own events only digit-mode changes are passed on.
 */
package app.applist;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.app.fp.R;
import com.app.fp.search.view.keyboard.KeyBoardView;
import com.telvino.lib.uisdk.widget.FocusTextView;

import unnamed.BaseController2;

public class KeyBoardController extends BaseController2 {

    private KeyBoardView keyBoard;
    private FocusTextView searchText;

    /**
     * Read at each event, so setCallback may come before or after bindView; while it is null,
     * events are dropped.
     */
    private SearchCallback callback;

    private String pendingValue;

    private String currentText;

    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // Keeps the full current text, not just the changed range; typing 'b' after 'a'
            // reports "ab".
            currentText = s.toString();

            if (currentText.length() > 0) {
                if (callback != null) {
                    callback.onTextChanged(currentText);
                }
            } else {
                if (callback != null)
                    callback.onTextCleared();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public void setCallback(SearchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void bindView(View view) {
        keyBoard = (KeyBoardView)view;
        searchText = (FocusTextView)keyBoard.findViewById(R.id.search_keyboard_searchresult);
        searchText.addTextChangedListener(textWatcher);
        keyBoard.setBiOnLeaveLeftKeyBoardListener(keyBoardListener);
    }

    public <T> void setData(T data) {
        // data must be a String or null, or the cast throws; the value is only stored.
        pendingValue = (String)data;
    }

    /**
     * Handed to the keyboard in bindView; the focus-left, text and cleared events it receives are
     * ignored here.
     */
    SearchCallback keyBoardListener = new SearchCallback() {

        @Override
        public void onFocusLeft() {

        }

		@Override
		public void onTextChanged(String searchText) {
			
		}

		@Override
		public void onDigitModeChanged(boolean digitMode) {
			if (callback != null) {
				callback.onDigitModeChanged(digitMode);
			}
		}

		@Override
		public void onTextCleared() {
			
		}
    };
}
