/*
 * Holds the views of one download row, inflated from apk_download_list_item, as public fields that
 * DownloadCursorAdapter fills in its bindView.
 */
package app.applist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.app.fp.R;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.view.widget.NetFocusImageView;

public class DownloadItemHolder extends FocusRecyclerView.ViewHolder {

	public NetFocusImageView thumbnail;// 封面图
	public ScrollingTextView titleText;// 应用名
	public ScrollingTextView subtitleText;
	public ScrollingTextView statusText;// 状态
	public ProgressBar progressBar;
	public FocusImageView actionIcon;// 更新or已安装

	public DownloadItemHolder(Context context, ViewGroup parent) {
		// Inflates with the parent so the row gets its layout params, but does not attach it,
		// because the recycler view adds the row itself.
		this(LayoutInflater.from(context).inflate(R.layout.apk_download_list_item, parent, false));
	}

	public DownloadItemHolder(View itemView) {
		super(itemView);
		// Makes the row focusable so it can take focus and key clicks.
		itemView.setFocusable(true);
		thumbnail = (NetFocusImageView) itemView.findViewById(R.id.app_icon);
		titleText = (ScrollingTextView) itemView.findViewById(R.id.app_title);
		statusText = (ScrollingTextView) itemView.findViewById(R.id.app_status);
		subtitleText = (ScrollingTextView) itemView.findViewById(R.id.app_subtitle);
		progressBar = (ProgressBar) itemView.findViewById(R.id.app_progress);
		actionIcon = (FocusImageView) itemView.findViewById(R.id.app_action_icon);
	}

}
