/*
 * Handles a tap on a colour swatch identified by its hover resource. It finds the matching index
 * and restores the normal image of the previously selected swatch. It then records the new
 * selection and writes the matching hex into the selected template item and the listener.
 */
package cn.garmevio.effect;

import cn.garmevio.ui.OnImageClickListener;

class ResSelectListener implements OnImageClickListener
{
	final TextEditPanel	owner;



	ResSelectListener(final TextEditPanel panel)
	{
		owner = panel;
	}

	@Override
	public void onItemClick(int hoverRes)
	{
		//找出当前的选项的位置，hover后的selectres
		for(int i = 0; i < owner.textColorHoverRes.length; i++)
		{
			// Every index whose hover resource matches is processed, so with duplicates the last
			// match wins.
			if(hoverRes == owner.textColorHoverRes[i])
			{
				if(owner.selectedColorView != null
						&& owner.selectedColorIndex != -1)
				{
					//上次选中的项不是本次的项时，恢复其原图片
					if(owner.selectedColorView != owner.colorViews.get(i))
					{
						owner.selectedColorView.setRes(owner.textColorRes[owner.selectedColorIndex]);
					}
				}
				owner.selectedColorIndex = i;
				owner.selectedColorView = owner.colorViews.get(i);
				owner.template.items.get(owner.selectIndex).color = owner.colorHexes[i];
				if(owner.inputListener != null)//通知监听器颜色改变
				{
					owner.inputListener.setTextAndLock(owner.colorHexes[i], false);
				}
			}
		}
	}
}
