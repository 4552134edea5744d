/*
 * Handles taps on the five bottom tabs, and a tap on the selected tab is ignored. Otherwise the
 * old tab is restyled as unselected and the tapped one becomes curTab. Both currentType and
 * ThemeThumbView.layoutMode take its index; then the shape toggles are reset and the page is
 * refreshed.
 */
package cn.garmevio.theme2;

import android.view.View;

class TemplateTabClickListener implements View.OnClickListener
{
	final TemplateChooseView owner;
	TemplateTabClickListener(TemplateChooseView owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v)
	{
		if(v != owner.curTab)
		{
			// The index comes back from the view id, which initTabButtons set to index + 4098. For
			// example, id 4100 gives index 2 and picks unselIcons[2].
			owner.curTab.setImageResource(owner.unselIcons[owner.curTab.getId() - 4098]);
			owner.curTab.setBackgroundResource(owner.selBg);
			owner.curTab.setTextColor(owner.unselTextColor);
			owner.curTab = (ShareLockItemView)v;
			TemplateChooseView.currentType = owner.curTab.getId() - 4098;
			owner.curTab.setImageResource(owner.selIcons[TemplateChooseView.currentType]);
			owner.curTab.setBackgroundResource(owner.selBgHover);
			owner.curTab.setTextColor(0xffffffff);
			ThemeThumbView.layoutMode = TemplateChooseView.currentType;
			owner.setShapeSelBtns(owner.shape916Icon);
			owner.updateVisibility();
		}
	}
}
