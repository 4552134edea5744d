/*
 * Handles a picked image. In mode 0 its path is submitted at once. In other modes it is appended
 * to the chooser's selection and bottom bar while fewer than maxCount are selected; otherwise a
 * toast naming maxCount is shown.
 */
package cn.garmevio.applist;

import android.widget.Toast;

class ChooseCallback implements PickCallback
{
	final ChooserView chooser;

	ChooseCallback(ChooserView chooser)
	{
		super();
		this.chooser = chooser;
	}

	@Override
	public void onPicked(EffectInfo info)
	{
		if(this.chooser.mode == 0)
		{
			ChooserView.submitPaths(this.chooser, new String[]{info.path});
		}
		else
		{
			if(this.chooser.selected.size() < chooser.maxCount)
			{
				this.chooser.selected.add(info);
				this.chooser.bottomBar.addItem(info);
			}
			else
			{
				Toast.makeText(this.chooser.context, "当前已选择了" + chooser.maxCount + "张图片", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
