/*
 * Click handler for the debug button that toggles the debug text; any state other than visible,
 * including invisible, becomes visible.
 */
package cn.garmevio.jane;

import android.view.View;

class DebugToggleListener implements View.OnClickListener
{
	final BasePageActivity page;

	DebugToggleListener(BasePageActivity page)
	{
		this.page = page;
	}

	public void onClick(View view)
	{
		if(this.page.debugText.getVisibility() == 0)
		{
			this.page.debugText.setVisibility(View.GONE);
		} else
		{
			this.page.debugText.setVisibility(View.VISIBLE);
		}

	}
}
