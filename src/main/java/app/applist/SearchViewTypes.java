/*
 * Holds an enum naming two values, HOT_SEARCH_VIEW and SEARCH_RESUIT_VIEW.
 */
package app.applist;

public class SearchViewTypes {
    public static enum ViewType {
        HOT_SEARCH_VIEW,
        SEARCH_RESUIT_VIEW
    }
}
