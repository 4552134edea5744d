/*
 * On the next button, collects the paths of the chooser's selected items in selection order. If
 * fewer than minCount are selected, it shows a toast naming minCount; otherwise it submits the
 * paths. With minCount 2 and one image selected, nothing is submitted.
 */
package cn.garmevio.applist;

import android.view.View;
import android.widget.Toast;

class NextClickListener implements View.OnClickListener
{
	final BottomBar bar;

	NextClickListener(BottomBar bar)
	{
		super();
		this.bar = bar;
	}

	@Override
	public void onClick(View view)
	{
		if(view == this.bar.nextButton)
		{
			String[] paths = new String[this.bar.chooser.selected.size()];
			for(int i = 0; i < paths.length; i++)
			{
				EffectInfo info = (EffectInfo)this.bar.chooser.selected.get(i);
				paths[i] = info.path;
			}
			if(paths.length < bar.chooser.minCount)
			{
				Toast.makeText(bar.getContext(), "至少选择" + bar.chooser.minCount + "张图片", Toast.LENGTH_SHORT).show();
			}
			else
			{
				ChooserView.submitPaths(this.bar.chooser, paths);
			}
		}
	}
}
