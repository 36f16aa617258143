/*
 * Drives the ranking page. Three rank views and a menu section are bound by position. Three
 * independent list loads are started from the router, and each successful result goes to its own
 * view. Pause and resume are forwarded to the menu section.
 */
package app.applist;

import android.app.Activity;

import unnamed.AppData;
import unnamed.BaseController;
import unnamed.BaseController2;
import unnamed.CommonListLoader;
import unnamed.DataLoader;
import unnamed.MenuSection;

public class RankPageController extends BaseController {

	private VideoRankView videoRank;
	private GameRankView gameRank;
	private OtherRankView otherRank;
	private MenuSection menuSection;

	@Override
	public void bindPages(BaseController2[] controllers) {
		videoRank = (VideoRankView) controllers[0];
		gameRank = (GameRankView) controllers[1];
		otherRank = (OtherRankView) controllers[2];
		menuSection = (MenuSection) controllers[3];
	}

	@Override
	public void setActivity(Activity activity) {

	}

	@Override
	public void initFromRouter() {
		loadVideoCount();
		loadGameCount();
		loadOtherCount();
	}

	private void loadVideoCount() {
		CommonListLoader.load(new DataLoader.LoadCallback() {
			public <T> void onLoaded(int flag, String key, boolean success,
					T data) {
				// A failed or empty load leaves the view as it was.
				if (success && data != null) {
					final AppData.Page appData = (AppData.Page) data;
					videoRank.setData(appData.items);
				}
			}
		}, "rank_video_count");

	}

	private void loadGameCount() {
		CommonListLoader.load(new DataLoader.LoadCallback() {
			public <T> void onLoaded(int flag, String key, boolean success,
					T data) {
				if (success && data != null) {
					final AppData.Page appData = (AppData.Page) data;
					gameRank.setData(appData.items);
				}
			}
		}, "rank_game_count");
	}

	private void loadOtherCount() {
		CommonListLoader.load(new DataLoader.LoadCallback() {
			public <T> void onLoaded(int flag, String key, boolean success,
					T data) {
				if (success && data != null) {
					final AppData.Page appData = (AppData.Page) data;
					otherRank.setData(appData.items);
				}
			}
		}, "rank_other_count");
	}

	@Override
	public void onPause() {
		// The menu section follows the page's lifecycle.
		super.onPause();
		menuSection.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		menuSection.onResume();
	}
}
