/*
 * Runs before a tap changes an image's checked state. A return of true means the tap was handled
 * here, by a toast, a mode 0 submit or a mode 4 add; false leaves it to the caller. Mode 4 adds
 * the first image directly to the selection and bottom bar. Modes 0, 1 and 2 first reject images
 * being newly checked whose file is gone or whose aspect ratio is too narrow. Mode 0 then submits
 * the first path, and modes 1 and 2 block the tap once the selection is at maxCount.
 */
package cn.garmevio.applist;

import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;

import cn.garmevio.log.Logger;

class PreChooseListener implements PreChooseCallback
{
	final ChooserView chooser;

	PreChooseListener(ChooserView chooser)
	{
		super();
		this.chooser = chooser;
	}

	@Override
	public boolean onPreChoose(EffectInfo[] params)
	{
		Logger.debug(chooser.tag, "mOnPreChooseImageListener---> onPreChoose mMode -- " + chooser.mode);
		// A null array returns false without any check.
		if(params == null) return false;
		else if(this.chooser.mode == 4)
		{
			// Only params[0] is used in mode 4; an empty array returns true and changes nothing.
			if(params.length > 0)
			{
				EffectInfo curItem = params[0];
				if(new File(curItem.path).exists())
				{
					// The limit is checked before adding; at maxCount a toast is shown and nothing
					// is added.
					if(this.chooser.selected.size() < chooser.maxCount)
					{
						if(!this.chooser.selected.contains(curItem))
						{
							this.chooser.selected.add(curItem);
							if(this.chooser.bottomBar != null) this.chooser.bottomBar.addItem(curItem);
						}
						else
						{
							this.chooser.selected.add(curItem);
							if(this.chooser.bottomBar != null) this.chooser.bottomBar.addItem(curItem);
						}
					}
					else
					{
						Toast.makeText(chooser.getContext(), "当前已选择了" + chooser.maxCount + "张图片", Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					Toast toast = Toast.makeText(this.chooser.getContext(), "无效图片，图片可能已经被删除", Toast.LENGTH_SHORT);
					toast.show();
					toast.setGravity(Gravity.CENTER, 0, 0);
					return true;
				}
			}
			return true;
		}
		else
		{
			if(this.chooser.mode == 2 || this.chooser.mode == 0 || this.chooser.mode == 1)
			{
				for(int i = 0; i < params.length; i++)
				{
					EffectInfo item = params[i];
					// Only items that are not yet checked and have a path are validated.
					if(!item.checked && item.path != null)
					{
						BitmapFactory.Options opts = new BitmapFactory.Options();
						// A bounds-only decode reads the image size without allocating pixels.
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(item.path, opts);
						// A failed decode blocks the tap only when the file is missing; an
						// existing file that cannot be decoded passes on.
						if(opts.outWidth <= 0 || opts.outHeight <= 0)
						{
							File f = new File(item.path);
							if(!f.exists())
							{
								Toast toast = Toast.makeText(this.chooser.getContext(), "无效图片，图片可能已经被删除", Toast.LENGTH_SHORT);
								toast.show();
								toast.setGravity(Gravity.CENTER, 0, 0);
								return true;
							}
						}
						else
						{
							// The ratio is folded to short side over long side, so portrait and
							// landscape compare alike. 400x1600 gives 0.25 directly, and 1600x400
							// gives 4, which becomes 0.25; with minRatio 0.3, either image is
							// rejected.
							float ratio = (float)opts.outWidth / (float)opts.outHeight;
							if(ratio > 1.f) ratio = 1.f / ratio;
							if(ratio < chooser.minRatio)
							{
								Toast toast = Toast.makeText(this.chooser.getContext(), "不支持此比例的图片", Toast.LENGTH_SHORT);
								toast.show();
								toast.setGravity(Gravity.CENTER, 0, 0);
								return true;
							}
						}
					}
				}
			}

			boolean ret = false;
			if(this.chooser.mode == 0)
			{
				// Mode 0 submits just the path of params[0] and reports the tap as handled.
				EffectInfo item = params[0];
				ChooserView.submitPaths(chooser, new String[]{item.path});
				ret = true;
			}
			else
			{
				// Example: with 9 selected and maxCount 9, tapping an already selected and checked
				// item gives count 8, so the tap passes; tapping a new item keeps count at 9, and
				// the tap is blocked.
				int count = this.chooser.selected.size();
				for(int i = 0; i < params.length; i++)
				{
					EffectInfo item = params[i];
					// selected items that are checked again are about to be released
					if(this.chooser.selected.contains(item) && item.checked)
					{
						count--;
					}
				}
				if(this.chooser.mode == 1 || this.chooser.mode == 2)
				{
					if(count >= chooser.maxCount)
					{
						Toast.makeText(this.chooser.getContext(), "当前已选择了" + chooser.maxCount + "图片", Toast.LENGTH_SHORT)
							.show();
						ret = true;
					}
				}
			}

			return ret;
		}
	}
}
