/*
 * Confirmation callback for the clear-history alert. On confirm it wipes the history and refreshes
 * the chooser page through the click listener's owner, but only when the wipe reports success.
 */
package cn.garmevio.theme2;

import cn.garmevio.alert.AlertCallback;
import cn.garmevio.theme.HistoryThemeUtils;

class ClearHistoryConfirmListener implements AlertCallback
{
	final TemplateClickListener owner;
	ClearHistoryConfirmListener(TemplateClickListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onCancel() {

	}

	@Override
	public void onConfirm() {
		// A false result leaves the page as it is.
		if(HistoryThemeUtils.cleanAllHistory2())
		{
			owner.owner.updateVisibility();
		}
	}
}
