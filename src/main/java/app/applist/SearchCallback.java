/*
 * Receives search focus-left, text-changed, digit-mode and text-cleared events.
 */
package app.applist;

public interface SearchCallback {
	
	public void onFocusLeft();
	
	public void onTextChanged(String searchText);
	
	public void onDigitModeChanged(boolean digitMode);
	
	public void onTextCleared();

}
