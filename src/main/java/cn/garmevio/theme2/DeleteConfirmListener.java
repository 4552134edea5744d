/*
 * Confirmation callback for deleting one history template. It keeps the template that was current
 * when the alert was built. On confirm it deletes that template and refreshes the chooser page
 * only if the delete succeeds; cancel does nothing.
 */
package cn.garmevio.theme2;

import cn.garmevio.alert.AlertCallback;
import cn.garmevio.model.ThemeData;
import cn.garmevio.theme.HistoryThemeUtils;

class DeleteConfirmListener implements AlertCallback
{
	private final ThemeData template;
	final TemplateDeleteListener owner;
	DeleteConfirmListener(TemplateDeleteListener owner, ThemeData template)
	{
		this.owner=owner;
		this.template=template;
	}
	
	@Override
	public void onCancel()
	{

	}

	@Override
	public void onConfirm()
	{
		if(HistoryThemeUtils.deleteHistory2(template))
		{
			owner.owner.updateVisibility();
		}
	}
}
