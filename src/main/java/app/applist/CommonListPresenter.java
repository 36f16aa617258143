/*
 * Coordinates a two-page list screen: the content page, given page id 2, and the category panel,
 * given page id 1. initFromRouter reads the routed Uri for a type and position, turns them into a
 * subject and starts loading categories; the load callback fills the panel and focuses its first
 * entry. When a panel entry takes focus, resultListener asks the content page for that category
 * unless it already shows it. onKeyEvent moves focus between the two pages and swallows every key
 * except BACK while a load is pending.
 */
package app.applist;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.app.fp.R;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AppData;
import unnamed.BaseController;
import unnamed.BaseController2;
import unnamed.CommonListLoader;
import unnamed.DataLoader;
import unnamed.Navigator;
import unnamed.UriBuilder;

public class CommonListPresenter extends BaseController {
    private Activity activity;
    private AppListPage contentPage;
    private CategoryPanelPresenter categoryPanel;

    private BaseController2 focusedPage;
    private boolean loading;
    private String searchType;
    private String publishDate;

    @Override
    public void bindPages(BaseController2[] pages) {
        // The pages array must hold the content page at index 0 and the category panel at index 1.
        contentPage = (AppListPage) pages[0];
        contentPage.setPageId(2);
        contentPage.setListener(resultListener);

        categoryPanel = (CategoryPanelPresenter) pages[1];
        categoryPanel.setPageId(1);
        categoryPanel.setListener(resultListener);
    }

    private ResultListener resultListener = new ResultListener() {
        @Override
        public <T> void onResult(final int pageId, final int action,
                final T data) {
            // Only pageId 1 is handled. This is the category panel's page id, and its data is the
            // category id; other page ids are ignored.
            switch (pageId) {
            case 1:
                // publishDate receives the focused category id, which openSearch later logs.
                publishDate = (String) data;
                if (!TextUtils.equals(
                        contentPage.getCategory(), (String) data)) {
                    contentPage.loadCategory(searchType, (String) data, "publishdate", 0);
                }
                break;
            }
        }
    };

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void initFromRouter() {
        Uri uri = (Uri) Navigator.getMemory().get(
                "com.app.fp.router.MEMORY_COMMON_LIST_VALUE");
        if (uri != null) {
            searchType = "all";
            int position = 0;
            try{
                // getQueryParameter returns null for a missing key, so the "all" default is
                // replaced by null when the Uri has no type.
                searchType = uri.getQueryParameter("type");
                // A missing or non-numeric position throws here, is printed and leaves position at
                // 0.
                position = Integer.parseInt(uri.getQueryParameter("position"));
            }catch (Exception e){
                e.printStackTrace();
            }

            String[] videoCate = activity.getResources().getStringArray(R.array.video_category);
            String[] gameCate = activity.getResources().getStringArray(R.array.game_category);
            String[] otherCate = activity.getResources().getStringArray(R.array.other_category);


            String[] videoCateSubject = new String[]{"all", "video", "music", "kids"};
            String[] gameCateSubject = new String[]{"all", "leisure", "sport", "act"};
            String[] otherCateSubject = new String[]{"all", "tool", "system", "life"};

            String defaultCategory = videoCate[0];

            StringBuilder builder = new StringBuilder();
            // The lookup key is the type plus "Subject"; e.g. type "game" with position 2 gives
            // "gameSubject" and the subject "sport", while a null type gives "nullSubject" and no
            // match.
            builder.append(searchType).append("Subject");
            HashMap<String, String[]> subjectMap = new HashMap<>();
            subjectMap.put("video", videoCate);
            subjectMap.put("videoSubject", videoCateSubject);
            subjectMap.put("game", gameCate);
            subjectMap.put("gameSubject", gameCateSubject);
            subjectMap.put("other", otherCate);
            subjectMap.put("otherSubject", otherCateSubject);

            // A type without subjects, or a position past them, takes the subject "all".
            String[] subjects = subjectMap.get(builder.toString());
            String subject = subjects != null && position >= 0 && position < subjects.length ? subjects[position] : "all";
            focusedPage = categoryPanel;

            categoryPanel.setType(searchType);//设置type
            categoryPanel.setSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSearch();
                }
            });
            // Category loading starts only when router memory holds a Uri; without one the panel
            // stays empty.
            loadCategory(searchType, subject);
        }
    }

    private long enterTime;

    @Override
    public void onResume() {
        // Recorded before super.onResume so openSearch can measure time spent since the page last
        // resumed.
        enterTime = System.currentTimeMillis();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // BACK is passed on even while loading; every other key is consumed until the load
            // finishes.
            return super.onKeyEvent(event);
        } else if (loading) {
            return true;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT
                    && focusedPage == categoryPanel) {
                // Moving right into the content page is refused until it has loaded; the event
                // still reaches super afterwards.
                if (!contentPage.isLoaded()) {
                    return true;
                }
                focusedPage = contentPage;
                contentPage.resetView();
                categoryPanel.selectPanel();
            }

            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (focusedPage == contentPage
                        && !contentPage.handleKeyNavigation(View.FOCUS_LEFT)) {
                    focusedPage = categoryPanel;
                    categoryPanel.focusPanel();
                }
            }
            
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP){
            	if(focusedPage == categoryPanel && categoryPanel.isAtFirstItem()){
            		categoryPanel.selectPanel();
            	}
            	
            	if (focusedPage == contentPage && !contentPage.isBeyondFirstRow()) {
                    contentPage.requestTabFocus();
                }
            }
            
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                // A DOWN that would carry focus out of the current page is consumed, which keeps
                // focus where it is.
                if (focusedPage == categoryPanel
                        && !categoryPanel.focusMovesWithin(View.FOCUS_DOWN)) {
                    return true;
                } else if (focusedPage == contentPage
                        && !contentPage.handleKeyNavigation(View.FOCUS_DOWN)) {
                    return true;
                }
            }
        }
        
        return super.onKeyEvent(event);
    }

    public void loadCategory(String type, String subject) {
        // Stays true until the result arrives, and keys stay blocked until then.
        loading = true;
        CommonListLoader.load(loadCallback, type, subject);
    }

    private DataLoader.LoadCallback loadCallback = new DataLoader.LoadCallback() {
        @Override
        public <T> void onLoaded(int flag, String key, boolean success, T data) {
            // Cleared whether or not the load succeeded; a failed or null result leaves the panel
            // as it was.
            loading = false;
            if (success && data != null) {
            	// An empty result gets a single category with id "all", so the panel always has an
            	// entry to focus.
            	if(((ArrayList<AppData.CategoryItem>)data).size() == 0){
            		AppData.CategoryItem allCategory = new AppData.CategoryItem();
            		allCategory.id = "all";
            		allCategory.name="全部应用";
            		((ArrayList<AppData.CategoryItem>)data).add(allCategory);
            	}
                categoryPanel.setCategories(data);
                categoryPanel.setFocusIndex(0);
            }

        }
    };

    private void openSearch(){
        Uri uri = UriBuilder.build("page", "page=search", "searchType=" + searchType);
        Navigator.getInstance().open(activity, uri);

        // Whole seconds since the last resume, truncated; 95,400 ms gives 95.
        long stayTime = (System.currentTimeMillis() - enterTime) / 1000;

        EventLogger.getInstance().logAppClick("search",null,null,contentPage.getSortType(),searchType,publishDate,-1, stayTime);
    }
}
