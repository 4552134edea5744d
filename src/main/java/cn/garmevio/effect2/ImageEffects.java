/*
 * Turns a numeric effect id into a filtered copy of a photo by dispatching to BitmapFilters. Some
 * effects first decode one or two drawable masks at the photo's width and height and blend them
 * in. Masks come from loadScaledBitmap, which uses decodeBitmap's two-pass bounds-then-decode
 * sampling and then fits the result with BitmapUtils. Each mask is recycled right after its blend
 * call returns. blendWithAlpha is a separate helper that draws one bitmap over another at a given
 * opacity.
 */
package cn.garmevio.effect2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import cn.garmevio.image.BitmapFilters;
import cn.garmevio.utils.BitmapUtils;

import com.phpshop.universal.postermaster.R;

/**
 * 图片特效处理
 */
public class ImageEffects
{
	public static int defaultIndex = 0;

	/**
	 * Returns the source bitmap itself, not a copy, when context or source is null, when the id
	 * matches no case, or when any step throws. A caller that recycles the result must first check
	 * it is not the same object as source.
	 */
	public static Bitmap applyEffect(Context context, int effectId, Bitmap source)
	{
		if(context == null || source == null)
		{
			return source;
		}

		Bitmap result = null;

		try
		{
			// Ids map directly to BitmapFilters calls. Cases that need masks load them at
			// source.getWidth() by source.getHeight(), so every mask is requested at the same size
			// as the photo.
			switch(effectId)
			{
				case 8193:
					result = BitmapFilters.xProIIFilter(source);
					break;

				case 8194:
					result = BitmapFilters.lomoFiFilter(source);
					break;

				case 8195:
					Bitmap blend1977 = loadScaledBitmap(context, R.drawable.m1977, source.getWidth(), source.getHeight());
					result = BitmapFilters.apply1977Blend(source, blend1977);
					// The mask is recycled only after the blend has returned, so the blend method
					// must not keep a reference to it.
					blend1977.recycle();
					break;

				case 8196:
					result = BitmapFilters.studioFilter(source);
					break;

				case 8197:
					Bitmap blendNoon = loadScaledBitmap(context, R.drawable.cnm, source.getWidth(), source.getHeight());
					result = BitmapFilters.cerbbeanNoonBlend(source, blendNoon);
					blendNoon.recycle();
					break;

				case 8198:
					result = BitmapFilters.polaroidGreenFilter(source);
					break;

				case 8199:
					result = BitmapFilters.polaroidYellowFilter(source);
					break;

				case 8202:
					result = BitmapFilters.sketchFilter(source);
					// Filters are chained here: the sketch output is passed on to sharpening with
					// strength 50, and the final result is the sharpened bitmap.
					result = BitmapFilters.sharpenImage(result, 50);
					break;

				case 8203:
					Bitmap fire = loadScaledBitmap(context, R.drawable.fire, source.getWidth(), source.getHeight());
					result = BitmapFilters.colorFeverGrayBlend(source, fire);
					result = BitmapFilters.sharpenImage(result, 14);
					fire.recycle();
					break;

				case 8204:
					Bitmap fire3 = loadScaledBitmap(context, R.drawable.fire3, source.getWidth(), source.getHeight());
					result = BitmapFilters.colorFeverRedBlend(source, fire3);
					result = BitmapFilters.sharpenImage(result, 14);
					fire3.recycle();
					break;

				case 8206:
					// Loads the same fire drawable as id 8203 but blends it with the green
					// variant. Both are then sharpened with strength 14.
					Bitmap fire2 = loadScaledBitmap(context, R.drawable.fire, source.getWidth(), source.getHeight());
					result = BitmapFilters.colorFeverGreenBlend(source, fire2);
					result = BitmapFilters.sharpenImage(result, 14);
					fire2.recycle();
					break;

				case 8210:
					result = BitmapFilters.applyXiyangVignette(source);
					break;

				case 8213:
					result = BitmapFilters.foodColorFilter(source);
					break;

				case 8214:
					result = BitmapFilters.hdrDarkenBlue(source);
					break;

				case 8215:
					result = BitmapFilters.hdrRedFilter(source);
					break;

				case 8217:
					result = BitmapFilters.magickPurpleFilter(source);
					break;

				case 8220:
					result = BitmapFilters.moreBeauteLittleFilter(source);
					break;

				case 8221:
					result = BitmapFilters.toasterFilter(source);
					break;

				case 8222:
					result = BitmapFilters.brannanFilter(source);
					break;

				case 8223:
					result = BitmapFilters.brannan2Filter(source);
					break;

				case 8229:
					Bitmap vivoMask = loadScaledBitmap(context, R.drawable.vivomask, source.getWidth(), source.getHeight());
					result = BitmapFilters.vivoBlend(source, vivoMask);
					vivoMask.recycle();
					break;

				case 8230:
					result = BitmapFilters.scratchesFilter(source);
					break;

				case 8231:
					result = BitmapFilters.cateFilter(source);
					break;

				case 8232:
					result = BitmapFilters.amaroFilter(source);
					break;

				case 8233:
					result = BitmapFilters.nashFilter(source);
					break;

				case 8234:
					result = BitmapFilters.valeFilter(source);
					break;

				case 8235:
					result = BitmapFilters.waldenFilter(source);
					break;

				case 8236:
					Bitmap pureWhiteMask = loadScaledBitmap(context, R.drawable.pure_white, source.getWidth(), source.getHeight());
					result = BitmapFilters.pureWhiteBlend(source, pureWhiteMask);
					pureWhiteMask.recycle();
					break;

				case 8237:
					Bitmap truMask1 = loadScaledBitmap(context, R.drawable.tru_mask1, source.getWidth(), source.getHeight());
					Bitmap truMask2 = loadScaledBitmap(context, R.drawable.tru_mask2, source.getWidth(), source.getHeight());
					// Two masks are decoded for this composite, and both are recycled after it
					// returns.
					result = BitmapFilters.applyTriComposite(source, truMask1, truMask2);
					truMask1.recycle();
					truMask2.recycle();
					break;

				case 8238:
					Bitmap darkgMask = loadScaledBitmap(context, R.drawable.darkg_mask, source.getWidth(), source.getHeight());
					result = BitmapFilters.darkGreenBlend(source, darkgMask);
					darkgMask.recycle();
					break;

				case 8239:
					Bitmap simpleElegant1 = loadScaledBitmap(context, R.drawable.simple_elegant1, source.getWidth(), source.getHeight());
					Bitmap simpleElegant2 = loadScaledBitmap(context, R.drawable.simple_elegant2, source.getWidth(), source.getHeight());
					result = BitmapFilters.simpleElegantBlend(source, simpleElegant1, simpleElegant2);
					simpleElegant1.recycle();
					simpleElegant2.recycle();
					break;


				case 8240:
					Bitmap split1 = loadScaledBitmap(context, R.drawable.split_mask1, source.getWidth(), source.getHeight());
					Bitmap split2 = loadScaledBitmap(context, R.drawable.split_mask2, source.getWidth(), source.getHeight());
					result = BitmapFilters.applySplitGradient(source, split1, split2);
					split1.recycle();
					split2.recycle();
					break;

				case 8241:
					Bitmap pink1 = loadScaledBitmap(context, R.drawable.pink_mask1, source.getWidth(), source.getHeight());
					Bitmap pink2 = loadScaledBitmap(context, R.drawable.pink_mask2, source.getWidth(), source.getHeight());
					result = BitmapFilters.pinkWorldBlend(source, pink1, pink2);
					pink1.recycle();
					pink2.recycle();
					break;

				case 8242:
					result = BitmapFilters.applyGradientBlue(source);
					break;

				case 8243:
					result = BitmapFilters.simpleElegant3Gradient(source);
					break;

				case 8244:
					Bitmap proMask = loadScaledBitmap(context, R.drawable.pro_mask, source.getWidth(), source.getHeight());
					result = BitmapFilters.proBlend(source, proMask);
					proMask.recycle();
					break;

				case 8245:
					result = BitmapFilters.lightenGreenGradient(source);
					break;

				case 8246:
					result = BitmapFilters.lightenGreen2Gradient(source);
					break;

				case 8247:
					Bitmap lomoMask = loadScaledBitmap(context, R.drawable.lomo_mask, source.getWidth(), source.getHeight());
					result = BitmapFilters.lomo2Blend(source, lomoMask);
					lomoMask.recycle();
					break;

				case 8249:
					result = BitmapFilters.yellowSummerFilter(source);
					break;

				case 8250:
					result = BitmapFilters.countryFilter(source);
					break;

				case 8342:
					result = BitmapFilters.moreBeauteWBFilter(source);
					break;

				case 12291:
					result = BitmapFilters.dePurpleFilter(source);
					break;

				default:
					// 未知的效果返回原图
					result = source;
					break;
			}
		}
		catch(Throwable e)
		{
			// Catching Throwable also absorbs OutOfMemoryError from decoding large masks, so the
			// effect falls back to the unfiltered source instead of crashing.
			e.printStackTrace();
			result = source;
		}

		return result;
	}

	public static int[] levels = new int[]{3, 2, 1, 0};

	/**
	 * 加载并缩放Bitmap
	 */
	public static Bitmap loadScaledBitmap(Context context, Object image, int targetWidth, int targetHeight)
	{
		Bitmap bitmap = decodeBitmap(context, image, targetWidth, targetHeight);
		Bitmap scaled = null;
		if(bitmap != null)
		{
			// Passes the subsampled decode to BitmapUtils.fitBitmap with the requested size and
			// ARGB_8888, then recycles the intermediate decode.
			scaled = BitmapUtils.fitBitmap(bitmap, targetWidth, targetHeight, 2, 0, Bitmap.Config.ARGB_8888);
			bitmap.recycle();
		}
		// Returns null when decodeBitmap produced nothing.
		return scaled;
	}

	/**
	 * Accepts a String as a file path or an Integer as a resource id; other types are not decoded.
	 * The first pass reads only the image bounds, and the second pass decodes with the sample size
	 * chosen from them.
	 */
	public static Bitmap decodeBitmap(Context context, Object image, int targetWidth, int targetHeight)
	{
		if(image == null)
		{
			return null;
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		if(image instanceof String)
		{
			BitmapFactory.decodeFile((String)image, options);
		}
		else if(image instanceof Integer)
		{
			BitmapFactory.decodeResource(context.getResources(), (Integer)image, options);
		}

		// A non-positive target becomes twice the image size. The integer ratio below is then 0,
		// which is clamped to 1, so there is no target-based downsampling.
		if(targetWidth < 1)
		{
			targetWidth = options.outWidth << 1;
		}

		if(targetHeight < 1)
		{
			targetHeight = options.outHeight << 1;
		}

		// 计算采样率
		int min = options.outWidth / targetWidth < options.outHeight / targetHeight ? options.outWidth / targetWidth : options.outHeight / targetHeight;
		// Uses the smaller of the two integer ratios, so neither side is shrunk below its target.
		// For example, 4000x3000 with a 1000x1000 target gives min(4, 3) = 3.
		options.inSampleSize = min;

		if(options.inSampleSize < 1)
		{
			options.inSampleSize = 1;
		}

		// 根据系统内存调整采样率
		double percent = 0.1538461595773697;
		// Caps one decoded ARGB_8888 bitmap at that fraction of the heap. With a 256 MB heap the
		// cap is about 41 million bytes.
		long maxBytes = (long)(Runtime.getRuntime().maxMemory() * percent);

		// Estimates decoded bytes as 4 per pixel after sampling. For example, 4000/3*3000/3*4 =
		// 5,332,000 fits under a 41 MB cap, so the sample size stays 3.
		if(options.outWidth / options.inSampleSize * options.outHeight / options.inSampleSize * 4 > maxBytes)
		{
			// Replaces the sample size with the smallest whole factor that fits the full-size
			// image under the cap. For example, 8000x6000 gives 192,000,000 bytes, and
			// sqrt(192e6/41.3e6) is about 2.16, which rounds up to 3.
			options.inSampleSize = (int)Math.ceil(
				Math.sqrt((double)((long)options.outWidth * options.outHeight * 4) / maxBytes));
		}

		// Switches back to a real decode so the same options now return pixels instead of only
		// bounds.
		options.inJustDecodeBounds = false;
		options.inDither = true;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		if(image instanceof String)
		{
			return BitmapFactory.decodeFile((String)image, options);
		}
		else if(image instanceof Integer)
		{
			return BitmapFactory.decodeResource(context.getResources(), (Integer)image, options);
		}

		return null;
	}

	/**
	 * 图片混合（带透明度）
	 */
	public static Bitmap blendWithAlpha(Bitmap baseBitmap, Bitmap blendBitmap, int alphaPercent)
	{
		// Uses ARGB_8888 so the result keeps an alpha channel.
		return blendWithAlpha(baseBitmap, blendBitmap, alphaPercent, Bitmap.Config.ARGB_8888);
	}

	/**
	 * 图片混合（带透明度和配置）
	 */
	public static Bitmap blendWithAlpha(Bitmap baseBitmap, Bitmap blendBitmap, int alphaPercent, Bitmap.Config config)
	{
		// Fails fast with null if either input is missing or recycled, before any allocation.
		if(baseBitmap == null || blendBitmap == null || baseBitmap.isRecycled() || blendBitmap.isRecycled())
		{
			return null;
		}

		int width = baseBitmap.getWidth();
		int height = baseBitmap.getHeight();

		Bitmap result = null;

		try
		{
			// The output takes its size from baseBitmap. blendBitmap is drawn at the origin
			// without scaling, so any part outside the base is clipped, and a smaller blend leaves
			// the rest of the base showing.
			result = Bitmap.createBitmap(width, height, config);
		}
		catch(OutOfMemoryError e)
		{
			// On OutOfMemoryError the base bitmap itself is returned, so a non-null result is not
			// always a new bitmap.
			return baseBitmap;
		}

		Canvas canvas = new Canvas(result);

		if(baseBitmap == null || baseBitmap.isRecycled())
		{
			if(result != null && !result.isRecycled())
			{
				result.recycle();
			}
			return null;
		}

		// The base is drawn fully opaque first, and the blend is layered over it.
		canvas.drawBitmap(baseBitmap, 0, 0, null);

		Paint paint = new Paint();
		// Converts the percent to a 0-255 alpha, truncating. For example, 50 gives 0.5*255 =
		// 127.5, which becomes 127, and 100 gives 255.
		paint.setAlpha((int)((alphaPercent / 100.0f) * 255));

		if(blendBitmap == null || blendBitmap.isRecycled())
		{
			if(result != null && !result.isRecycled())
			{
				result.recycle();
			}
			return null;
		}

		canvas.drawBitmap(blendBitmap, 0, 0, paint);

		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();

		return result;
	}
}
