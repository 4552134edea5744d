/*
 * Click handler for the share panel that turns the tapped view's id into a share target code. Ids
 * 1 to 6 each map to a code. Any other view, such as the panel background or table, cancels the
 * share. In mode 1 it opens a SharePageView directly; otherwise SharePanel.openShareView chooses
 * between a page and a dialog.
 */
package cn.garmevio.share;

import android.view.View;

import cn.garmevio.jane.MainActivity;

class ShareClickListener implements View.OnClickListener
{
	final SharePanel panel;
	
	ShareClickListener(SharePanel panel)
	{
		this.panel = panel;
	}

	public void onClick(View v)
	{
		// While resource is set, every click is ignored; saveShareImage clears it once the share
		// copy is written.
		if (panel.resource == null) //resource 为空时才响应点击
		{
			switch (v.getId()) 
			{
			case 1:
				panel.ShareId = 3;
				break;
			case 2:
				panel.ShareId = 5;
				break;
			case 3:
				panel.ShareId = 6;
				break;
			case 4:
				panel.ShareId = 4;
				break;
			case 5:
				panel.ShareId = 2;
				break;
			case 6:
				panel.ShareId = 8;
				break;
			default:
				panel.ShareId = -1;
				break;
			}

			if (panel.ShareId == -1) {
				panel.recycleBitmap(); //分享取消
				MainActivity.instance.onBackPressed();
			} else {
					// Mode 1 opens the page for every code, skipping the page-or-dialog choice in
					// openShareView.
					if(1 == panel.mode)
					{
						SharePageView pageView = new SharePageView(panel.context);
						if (pageView != null)
						{
							pageView.setScreen(panel.imageRaw);
							pageView.setShareParams(panel.materialId, panel.mode, panel.ShareId, panel.imagePath, panel.text, panel.link);
							MainActivity.instance.onBackPressed();
							MainActivity.instance.addOverlayPage(pageView);// 打开分享页面  
						}
					}
					else
					{
						panel.openShareView(panel.ShareId);
					}
			}
		}
	}
}
