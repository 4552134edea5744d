/*
 * Background job that finds the preview bitmap for the current template and hands it to the UI. A
 * path under the SD card path is decoded directly. An http address is first downloaded into the
 * NewStyle folder, and its local path is written back into previewDic and the session's resArr so
 * later runs read the file. Anything else, or any failure, falls back to the bundled default
 * drawable. The bitmap is scaled to the owner's scaledWidth and posted to the owner's handler as a
 * PreviewSetter.
 */
package cn.garmevio.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.phpshop.universal.postermaster.R;

import java.io.File;

import cn.garmevio.log.Logger;
import cn.garmevio.utils.DownloadUtils;
import cn.garmevio.utils.FileUtils;

class PreviewLoader implements Runnable
{
	final PreviewView owner;

	PreviewLoader(PreviewView owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		String previewImage = (String)owner.previewDic.get("previewImage");
		Logger.debug(owner.tag, "previewImage -->" + previewImage);
		
		Bitmap loadingBmp = null;
		if(previewImage != null)
		{
			if(previewImage.contains(FileUtils.getSdcardPath()))//sd卡路径（当前模板包含预览图且已下载）
			{
				loadingBmp = BitmapFactory.decodeFile(previewImage);
			}
			else if(previewImage.contains("http:"))//网络地址（当前模板包含预览图但未下载）
			{
				// Keeps the text between the last separator and the last dot, so ".../abc/p12.jpg"
				// gives "p12", which is saved as "p12.img".
				String fileName = previewImage.substring(previewImage.lastIndexOf(File.separator)+1, previewImage.lastIndexOf("."));
				fileName += ".img";
				Logger.debug(owner.tag, "fileName --> " + fileName);
				if(DownloadUtils.downloadToFile(previewImage, FileUtils.getRootPath() + "PocoJane/appdata/Resource/NewStyle/" + fileName))
				{
					previewImage = FileUtils.getRootPath() + "PocoJane/appdata/Resource/NewStyle/" + fileName;
					
					Logger.debug(owner.tag, "previewImage  --> " + previewImage);
					owner.previewDic.put("previewImage", previewImage);
					owner.session.resArr.put("previewDic",owner.previewDic);
					loadingBmp = BitmapFactory.decodeFile(previewImage);
				}
				else
				{
					Logger.debug(owner.tag, "下载失败 " + previewImage);
				}
			}
		}
		
		if(loadingBmp == null)
		{
			// Reached on a null path, a path matching neither branch, a failed download or a
			// failed decode.
			loadingBmp = BitmapFactory.decodeResource(owner.getResources(), R.drawable.preview_default);
		}
		
		if(loadingBmp != null)
		{
			if(loadingBmp.getWidth() > 0 && loadingBmp.getHeight() > 0)
			{
				if(loadingBmp.getWidth() > 0)
				{
					int width = loadingBmp.getWidth();
					int height = loadingBmp.getHeight();
	
					Matrix matrix = new Matrix();
					// Uniform scale to the target width: a 540-wide image with scaledWidth 720
					// gives 1.333, and the height is scaled by the same factor.
					float scal = (float)owner.scaledWidth/width;
					matrix.postScale(scal, scal );
					loadingBmp = Bitmap.createBitmap(loadingBmp,0, 0, width, height, matrix, true);
				}
			}
		}
		// The bitmap is posted as it stands, and it can still be null if even the default resource
		// fails to decode.
		owner.handler.post(new PreviewSetter(this, loadingBmp));
	}
}
