/*
 * Drives the left category panel: setCategories feeds up to seven category names to the view, and
 * focusing an entry reports that category's id through the listener with the action 0 and this
 * page's id. The focus callback indexes into the categories list, so bindView and setCategories
 * must both run before the panel takes focus. The other methods forward focus, selection, type and
 * search-click calls to the view, and focusMovesWithin tests whether a D-pad move stays inside the
 * panel.
 */
package app.applist;

import android.view.View;
import android.view.ViewGroup;

import com.app.fp.commonlist.view.CommonListLeftView;

import java.util.ArrayList;

import unnamed.AppData;
import unnamed.BaseController2;

public class CategoryPanelPresenter extends BaseController2 {
    private ArrayList<AppData.CategoryItem> categories;
    private CommonListLeftView leftView;

    public <T> void setCategories(T data) {
        categories = (ArrayList<AppData.CategoryItem>) data;
        ArrayList<String> items = new ArrayList<String>();
        for (AppData.CategoryItem item : categories) {
            items.add(item.name);

            // The check runs after adding, so at most seven names go to the view; with ten
            // categories the loop stops once the seventh is added.
            if(items.size() > 6){
                break;
            }
        }
        leftView.setSearchButtonFocusble(true);
        leftView.setData(items);
    }

    @Override
    public void bindView(View view) {
        leftView = (CommonListLeftView) view;
        leftView.setListener(new CommonListLeftView.ItemFocusListener() {
            @Override
            public void onItemFocused(int index) {
                if(listener != null) {
                    // The view's index maps straight into categories, since names were added in
                    // list order.
                    listener.onResult(getPageId(), 0, categories.get(index).id);
                }
            }
        });
        super.bindView(view);
    }

    public void setFocusIndex(int index) {
        leftView.setFocusView(index);
    }

    public void focusPanel() {
        leftView.setFocus();
    }

    public void selectPanel() {
        leftView.setSelectView();
    }

    public boolean isAtFirstItem() {
        return leftView.getCurFocusIndex() == 0;
    }

    public boolean focusMovesWithin(int direction) {
        View focus = leftView.findFocus();
        if (focus != null) {
            // Asks the framework which view focus would move to in this direction; no candidate
            // means focus cannot move.
            View next = focus.focusSearch(direction);
            if (next == null) {
                return false;
            }
            View root = next.getRootView();
            ViewGroup parent = (ViewGroup) next.getParent();
            // Climbs from the candidate's parent toward the root and returns true only when the
            // panel view is an ancestor, e.g. false when DOWN from the last entry would leave the
            // panel.
            while (parent != root) {
                if (parent == leftView) {
                    return true;
                }
                parent = (ViewGroup) parent.getParent();
            }
            return false;
        }
        return false;
    }
    
    public void setType(String type){
        leftView.setType(type);
    }

    public void setSearchClickListener(View.OnClickListener onSearchClick){
        leftView.setOnSearchClikListener(onSearchClick);
    }
}
