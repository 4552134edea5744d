/*
 * Persists the auto-beauty checkbox: each toggle stores the checked state through AppConfig2, then
 * saves the whole configuration using the settings view's context.
 */
package cn.garmevio.about;

import android.widget.CompoundButton;

import cn.garmevio.config2.AppConfig2;

class AutoBeautyCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final SettingsView host;

	AutoBeautyCheckListener(SettingsView host)
	{
		this.host = host;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if(isChecked)
		{
			AppConfig2.setAutoBeauty(true);
		}
		else
		{
			AppConfig2.setAutoBeauty(false);
		}
		
		AppConfig2.save(this.host.getContext());
	}
	
}
