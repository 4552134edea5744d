/*
 * Decodes a drawable resource off the UI thread, blends it with an equally sized bitmap from
 * owner.createColorBitmap using a named effect and alpha, and gives the result to the editor view
 * at a slot index. doInBackground only delegates to decodeBitmap, and onPostExecute only delegates
 * to deliverResult; position is stored by the background step and read by the UI-thread step.
 */
package cn.garmevio.effect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import cn.garmevio.effect2.EffectUtils;
import cn.garmevio.utils.BitmapUtils2;

class BitmapTask extends AsyncTask
{
	final PuzzleEditView	owner;
	int						resId;
	int						position;



	BitmapTask(final PuzzleEditView editView)
	{
		owner = editView;

	}

	protected Bitmap decodeBitmap(Object... params)
	{
		Bitmap result = null;
		Bitmap bitmap = null;
		Bitmap temp = null;

		// params must be, in order, an Integer resource id, an Integer slot, the effect String and
		// a Float alpha, or these casts throw.
		resId = (Integer)(params[0]);
		position = (Integer)(params[1]);
		String effect = (String)(params[2]);
		float alpha = (Float)(params[3]);

		// A resource id of -1 skips all decoding, so null is delivered to the slot.
		if(resId != -1)
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(owner.getContext().getResources(), resId, options);

			int width = options.outWidth;
			int height = options.outHeight;

			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeResource(owner.getContext().getResources(), resId, options);

			// Theme type 2 shrinks each side to 0.375, so 800x600 becomes 300x225, and the blend
			// partner below is created at that reduced size.
			if(owner.templateInfo.themeData.type == 2)
			{
				Matrix matrix = new Matrix();
				matrix.setScale(0.375f, 0.375f);
				temp = BitmapUtils2.scaleBitmap(bitmap, 0.375f, matrix, Bitmap.Config.ARGB_8888);
				if(temp != null && bitmap != null && !bitmap.isRecycled())
				{
					bitmap.recycle();
					bitmap = temp;
				}
				if(bitmap != null && !bitmap.isRecycled())
				{
					width = bitmap.getWidth();
					height = bitmap.getHeight();
				}
			}
			temp = owner.createColorBitmap(position, width, height);
			result = EffectUtils.blendBitmaps(temp, bitmap, 0, effect, alpha);

			// Both inputs are recycled here, so the result stays usable only if blendBitmaps
			// returns a bitmap distinct from them.
			if(bitmap != null && !bitmap.isRecycled())
			{
				bitmap.recycle();
			}
			if(temp != null && !temp.isRecycled())
			{
				temp.recycle();
			}
		}
		return result;
	}

	protected void deliverResult(Bitmap result)
	{
		owner.editorView.setBitmap(position, result);
		super.onPostExecute(result);
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		return decodeBitmap(params);
	}

	@Override
	protected void onPostExecute(Object result)
	{
		deliverResult((Bitmap)result);
	}
}
