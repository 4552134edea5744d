package cn.garmevio.effect;

import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cn.garmevio.utils.ScreenUtils;

import com.phpshop.universal.postermaster.R;

class JoinColorBarCallback implements ResultListener
{
	final PuzzleEditView	owner;



	JoinColorBarCallback(final PuzzleEditView editView)
	{
		owner = editView;
	}

	@Override
	public void onResult(ItemData tempData)
	{
		// The previous capture is recycled first, so tempBitmap only ever holds one bitmap.
		if(owner.tempBitmap != null && !owner.tempBitmap.isRecycled())
		{
			owner.tempBitmap.recycle();
			owner.tempBitmap = null;
		}
		owner.tempBitmap = owner.captureBottomPart();
		// If the capture is null or recycled, a tiled drawable resource is used instead.
		if(owner.tempBitmap != null && !owner.tempBitmap.isRecycled())
		{
			Drawable bk = ScreenUtils.bitmapToDrawable(owner.tempBitmap);
			owner.colorPanel.setBackgroundDrawable(bk);
		}
		else
		{
			owner.tempBitmap = BitmapFactory.decodeResource(owner.getResources(), R.drawable.uichooseeffectviewbg);
			BitmapDrawable drawable = new BitmapDrawable(owner.tempBitmap);
			drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			owner.colorPanel.setBackgroundDrawable(drawable);
		}
		// The panel is shown only after its background has been set.
		owner.showTemplatePanel(tempData);
	}
}
