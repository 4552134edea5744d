/*
 * Handles the header's back view and the two tabs. Back is passed to the hosting Activity, so the
 * cast requires the chooser's context to be an Activity. Each tab hides the hint and tip views and
 * shows the content and header. It colours its own label with the accent colour and the other
 * label white, shows its own body and hides the other, then starts loading: the app list for the
 * app tab, or the album with a null argument for the photo tab.
 */
package cn.garmevio.applist;

import android.app.Activity;
import android.view.View;

class TabClickListener implements View.OnClickListener
{
	final ChooserView chooser;

	TabClickListener(ChooserView chooser)
	{
		super();
		this.chooser = chooser;
	}

	@Override
	public void onClick(View view)
	{
		if(view == chooser.backView) ((Activity)chooser.getContext()).onBackPressed();
		else
		{
			if(view == chooser.appTab)
			{
				chooser.hintView.setVisibility(View.GONE);
				chooser.contentView.setVisibility(View.VISIBLE);
				chooser.headerView.setVisibility(View.VISIBLE);
				chooser.appTab.setTextColor(0xfff5808e);
				chooser.photoTab.setTextColor(0xffffffff);

				// INVISIBLE, unlike GONE, keeps the hidden body's space in the layout.
				chooser.photoBody.setVisibility(View.INVISIBLE);
				chooser.appBody.setVisibility(View.VISIBLE);
				chooser.setBackBtnVisibility(View.GONE);
				chooser.tipView.setVisibility(View.GONE);

				chooser.loadAppList();
			}
			else if(view == chooser.photoTab)
			{
				chooser.hintView.setVisibility(View.GONE);
				chooser.contentView.setVisibility(View.VISIBLE);
				chooser.headerView.setVisibility(View.VISIBLE);
				chooser.appTab.setTextColor(0xffffffff);
				chooser.photoTab.setTextColor(0xfff5808e);

				chooser.photoBody.setVisibility(View.VISIBLE);
				chooser.appBody.setVisibility(View.INVISIBLE);
				chooser.setBackBtnVisibility(View.GONE);
				chooser.tipView.setVisibility(View.GONE);
				chooser.loadAlbum(null);
			}
		}
	}
}
