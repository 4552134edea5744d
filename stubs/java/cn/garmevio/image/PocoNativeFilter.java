package cn.garmevio.image;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * STAND-IN for the maker's native filter library (the PocoNativeFilter class and its .so), which
 * cannot be had. Written from how image.BitmapFilters calls it, in plain Java: every method does a
 * simple pixel pass of its kind, in place on the first bitmap (or buffer) it is given; the other
 * bitmaps are the masks, textures or gradients that BitmapFilters has already sized to the first.
 * Blend modes are the ImageModes codes that effect2.EffectUtils.blendModeCode gives to the
 * Photoshop mode names (1 normal, 8 colour burn, 9 colour dodge, 20 darken, 26 difference,
 * 29 exclusion, 30 hard light, 33 lighten, 34 linear light, 38 multiply, 41 overlay, 45 screen,
 * 46 soft light, 59 vivid light, 60 pin light, 61 linear dodge, 62 linear burn).
 */
public class PocoNativeFilter
{
	// ---- building blocks ------------------------------------------------------------------

	private static int[] read(Bitmap b)
	{
		int w = b.getWidth();
		int h = b.getHeight();
		int[] p = new int[w * h];
		b.getPixels(p, 0, w, 0, 0, w, h);
		return p;
	}

	private static void write(Bitmap b, int[] p)
	{
		b.setPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
	}

	private static int clamp(float v)
	{
		return v < 0 ? 0 : (v > 255 ? 255 : (int) v);
	}

	private static int argb(int a, int r, int g, int b)
	{
		return (a << 24) | (r << 16) | (g << 8) | b;
	}

	/**
	 * Contrast about mid-grey (1 keeps it), saturation about the pixel's grey (1 keeps it, 0 is
	 * black and white), then dr/dg/db added to the channels.
	 */
	private static void tone(Bitmap bmp, float contrast, float saturation, int dr, int dg, int db)
	{
		int[] p = read(bmp);
		for(int i = 0; i < p.length; i++)
		{
			int c = p[i];
			float r = (((c >> 16) & 0xff) - 128) * contrast + 128;
			float g = (((c >> 8) & 0xff) - 128) * contrast + 128;
			float b = ((c & 0xff) - 128) * contrast + 128;
			float grey = 0.299f * r + 0.587f * g + 0.114f * b;
			r = grey + (r - grey) * saturation + dr;
			g = grey + (g - grey) * saturation + dg;
			b = grey + (b - grey) * saturation + db;
			p[i] = argb(c >>> 24, clamp(r), clamp(g), clamp(b));
		}
		write(bmp, p);
	}

	private static void grey(Bitmap bmp)
	{
		tone(bmp, 1.0f, 0.0f, 0, 0, 0);
	}

	/**
	 * Brightens (gamma below 1) or darkens (above 1) every channel.
	 */
	private static void gamma(Bitmap bmp, float gamma)
	{
		int[] lut = new int[256];
		for(int v = 0; v < 256; v++)
		{
			lut[v] = clamp((float) (255 * Math.pow(v / 255.0, gamma)));
		}
		int[] p = read(bmp);
		for(int i = 0; i < p.length; i++)
		{
			int c = p[i];
			p[i] = argb(c >>> 24, lut[(c >> 16) & 0xff], lut[(c >> 8) & 0xff], lut[c & 0xff]);
		}
		write(bmp, p);
	}

	/**
	 * Darkens toward the corners: by strength at the corners, not at all in the centre.
	 */
	private static void vignette(Bitmap bmp, float strength)
	{
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int[] p = read(bmp);
		float cx = w / 2.0f;
		float cy = h / 2.0f;
		float max = cx * cx + cy * cy;
		for(int y = 0; y < h; y++)
		{
			for(int x = 0; x < w; x++)
			{
				int i = y * w + x;
				int c = p[i];
				float f = 1 - strength * ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / max;
				p[i] = argb(c >>> 24, clamp(((c >> 16) & 0xff) * f), clamp(((c >> 8) & 0xff) * f), clamp((c & 0xff) * f));
			}
		}
		write(bmp, p);
	}

	/**
	 * Box blur of radius r, across and then down, on packed ARGB pixels.
	 */
	private static void blur(int[] p, int w, int h, int r)
	{
		if(r < 1)
		{
			return;
		}
		int[] tmp = new int[p.length];
		blurPass(p, tmp, w, h, r, 1, w);
		blurPass(tmp, p, h, w, r, w, 1);
	}

	// Blurs lines of length len with a sliding window; step is the distance between neighbours
	// along a line, next between the starts of two lines.
	private static void blurPass(int[] src, int[] dst, int len, int lines, int r, int step, int next)
	{
		for(int l = 0; l < lines; l++)
		{
			int start = l * next;
			int sa = 0, sr = 0, sg = 0, sb = 0;
			int from = 0;
			int to = -1;
			for(int k = 0; k < len; k++)
			{
				int wantTo = k + r >= len ? len - 1 : k + r;
				int wantFrom = k - r < 0 ? 0 : k - r;
				while(to < wantTo)
				{
					int c = src[start + (++to) * step];
					sa += c >>> 24;
					sr += (c >> 16) & 0xff;
					sg += (c >> 8) & 0xff;
					sb += c & 0xff;
				}
				while(from < wantFrom)
				{
					int c = src[start + (from++) * step];
					sa -= c >>> 24;
					sr -= (c >> 16) & 0xff;
					sg -= (c >> 8) & 0xff;
					sb -= c & 0xff;
				}
				int n = to - from + 1;
				dst[start + k * step] = argb(sa / n, sr / n, sg / n, sb / n);
			}
		}
	}

	/**
	 * One channel of base a under blend b in the given mode.
	 */
	private static int blend(int mode, int a, int b)
	{
		switch(mode)
		{
			case 8:
				return b == 0 ? 0 : clamp(255 - (255 - a) * 255f / b);
			case 9:
				return b == 255 ? 255 : clamp(a * 255f / (255 - b));
			case 20:
				return a < b ? a : b;
			case 26:
				return Math.abs(a - b);
			case 29:
				return clamp(a + b - 2f * a * b / 255);
			case 30:
				return b < 128 ? 2 * a * b / 255 : 255 - 2 * (255 - a) * (255 - b) / 255;
			case 33:
				return a > b ? a : b;
			case 34:
				return clamp(a + 2 * b - 255);
			case 38:
				return a * b / 255;
			case 41:
				return a < 128 ? 2 * a * b / 255 : 255 - 2 * (255 - a) * (255 - b) / 255;
			case 45:
				return 255 - (255 - a) * (255 - b) / 255;
			case 46:
				return clamp((255 - 2 * b) * a * (float) a / 65025 + 2f * b * a / 255);
			case 59:
				return b < 128 ? blend(8, a, 2 * b) : blend(9, a, 2 * (b - 128));
			case 60:
				return b < 128 ? Math.min(a, 2 * b) : Math.max(a, 2 * (b - 128));
			case 61:
				return clamp(a + b);
			case 62:
				return clamp(a + b - 255);
			default:
				return b;
		}
	}

	/**
	 * Lays srcRect of src over dstRect of dst in the blend mode, weighted by the source pixel's
	 * alpha times alpha/255; dst keeps its own alpha.
	 */
	private static void composite(Bitmap dst, Bitmap src, Rect srcRect, Rect dstRect, int mode, int alpha)
	{
		int w = dst.getWidth();
		int sw = src.getWidth();
		int[] d = read(dst);
		int[] s = read(src);
		for(int y = dstRect.top; y < dstRect.bottom; y++)
		{
			int sy = srcRect.top + (y - dstRect.top) * srcRect.height() / dstRect.height();
			for(int x = dstRect.left; x < dstRect.right; x++)
			{
				int sx = srcRect.left + (x - dstRect.left) * srcRect.width() / dstRect.width();
				int c = d[y * w + x];
				int o = s[sy * sw + sx];
				float f = (o >>> 24) * alpha / 65025f;
				int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
				r = clamp(r + (blend(mode, r, (o >> 16) & 0xff) - r) * f);
				g = clamp(g + (blend(mode, g, (o >> 8) & 0xff) - g) * f);
				b = clamp(b + (blend(mode, b, o & 0xff) - b) * f);
				d[y * w + x] = argb(c >>> 24, r, g, b);
			}
		}
		write(dst, d);
	}

	private static void composite(Bitmap dst, Bitmap src, int mode, int alpha)
	{
		composite(dst, src, new Rect(0, 0, src.getWidth(), src.getHeight()), new Rect(0, 0, dst.getWidth(), dst.getHeight()), mode, alpha);
	}

	/**
	 * dst = src + k * (src - blur(src)): k of 1 doubles the detail the blur takes away.
	 */
	private static void sharpen(Bitmap dst, Bitmap src, int radius, float k)
	{
		int w = src.getWidth();
		int h = src.getHeight();
		int[] s = read(src);
		int[] bl = s.clone();
		blur(bl, w, h, radius);
		for(int i = 0; i < s.length; i++)
		{
			int c = s[i];
			int o = bl[i];
			int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
			s[i] = argb(c >>> 24, clamp(r + k * (r - ((o >> 16) & 0xff))), clamp(g + k * (g - ((o >> 8) & 0xff))), clamp(b + k * (b - (o & 0xff))));
		}
		write(dst, s);
	}

	// ---- blending and helpers BitmapFilters uses directly ---------------------------------------

	/**
	 * Blends src over dst in blend mode type at alpha (0..255). Callers pass mix 0.
	 */
	public static void compositefun(Bitmap dst, Bitmap src, int mix, int type, int alpha)
	{
		composite(dst, src, type, alpha);
	}

	/**
	 * Blends src over dst in the given mode at alpha. Callers pass all channels (FLAG_MASK_ALL).
	 */
	public static void compositeImageChannel(Bitmap dst, Bitmap src, int channels, int mode, int alpha)
	{
		composite(dst, src, mode, alpha);
	}

	public static void compositeImageChannelRect(Bitmap dst, Bitmap src, Rect srcRect, Rect dstRect, int channels, int mode, int alpha)
	{
		composite(dst, src, srcRect, dstRect, mode, alpha);
	}

	/**
	 * Contrast change in percent: 10 makes it 10% stronger.
	 */
	public static void changeContrast(Bitmap bmp, int amount)
	{
		tone(bmp, (100 + amount) / 100.0f, 1.0f, 0, 0, 0);
	}

	/**
	 * Sharpens src into dst; amount 0..70.
	 */
	public static void sharpenImageFast(Bitmap dst, Bitmap src, int amount)
	{
		sharpen(dst, src, 1, amount / 35.0f);
	}

	/**
	 * Blurs the w x h pixel buffer with the given radius.
	 */
	public static void fakeglass2(int[] buf, int w, int h, int radius)
	{
		blur(buf, w, h, radius);
	}

	/**
	 * Frosted glass: blurred with the given radius (theme2.ThumbLongClickListener passes
	 * BitmapFilters.getBlurRadius), then lifted toward white by (255 - level) / 255.
	 */
	public static void fakeglass(Bitmap bmp, int radius, int level)
	{
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int[] p = read(bmp);
		blur(p, w, h, radius);
		float f = (255 - level) / 255f;
		for(int i = 0; i < p.length; i++)
		{
			int c = p[i];
			int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
			p[i] = argb(c >>> 24, clamp(r + (255 - r) * f), clamp(g + (255 - g) * f), clamp(b + (255 - b) * f));
		}
		write(bmp, p);
	}

	/**
	 * Cuts bmp by the alpha of mask.
	 */
	public static void ShapeMatting(Bitmap bmp, Bitmap mask)
	{
		ImageProcessor.applyMask(bmp, mask);
	}

	// ---- single-picture looks ---------------------------------------------------------------

	public static void cate(Bitmap bmp)
	{
		tone(bmp, 1.1f, 1.3f, 10, 5, -5);
	}

	/**
	 * Takes the purple out of pixels whose red and blue both stand well above green.
	 */
	public static void dePurple(Bitmap bmp)
	{
		int[] p = read(bmp);
		for(int i = 0; i < p.length; i++)
		{
			int c = p[i];
			int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
			if(r - g > 30 && b - g > 30)
			{
				p[i] = argb(c >>> 24, (r + g) / 2, g, (b + g) / 2);
			}
		}
		write(bmp, p);
	}

	public static void moreBeauteLittle(Bitmap bmp)
	{
		gamma(bmp, 0.8f);
		tone(bmp, 0.95f, 0.9f, 4, 2, 2);
	}

	public static void moreBeauteWB(Bitmap bmp)
	{
		grey(bmp);
		gamma(bmp, 0.85f);
	}

	public static void trudirect(Bitmap bmp)
	{
		tone(bmp, 0.9f, 0.6f, 10, 5, 0);
	}

	public static void xProIIFilter(Bitmap bmp)
	{
		tone(bmp, 1.3f, 1.2f, 10, 10, -15);
		vignette(bmp, 0.4f);
	}

	public static void split(Bitmap bmp)
	{
		grey(bmp);
	}

	public static void LomoFi(Bitmap bmp)
	{
		tone(bmp, 1.3f, 1.3f, 0, 0, 0);
		vignette(bmp, 0.6f);
	}

	public static void studio(Bitmap bmp)
	{
		tone(bmp, 0.85f, 0.8f, 15, 20, 25);
	}

	public static void polaroidGreen(Bitmap bmp)
	{
		tone(bmp, 0.9f, 0.85f, -5, 15, 0);
	}

	public static void polaroidYellow(Bitmap bmp)
	{
		tone(bmp, 0.9f, 0.85f, 15, 10, -15);
	}

	/**
	 * Pencil sketch: the grey picture colour-dodged with its blurred negative; level is the blur
	 * radius.
	 */
	public static void sketch(Bitmap bmp, int level)
	{
		grey(bmp);
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		int[] p = read(bmp);
		int[] neg = new int[p.length];
		for(int i = 0; i < p.length; i++)
		{
			neg[i] = p[i] ^ 0x00ffffff;
		}
		blur(neg, w, h, level);
		for(int i = 0; i < p.length; i++)
		{
			int v = blend(9, p[i] & 0xff, neg[i] & 0xff);
			p[i] = argb(p[i] >>> 24, v, v, v);
		}
		write(bmp, p);
	}

	public static void foodColor(Bitmap bmp)
	{
		tone(bmp, 1.1f, 1.5f, 0, 0, 0);
	}

	public static void HDRRed(Bitmap bmp)
	{
		tone(bmp, 1.25f, 1.2f, 20, 0, -5);
	}

	public static void toaster(Bitmap bmp)
	{
		tone(bmp, 1.1f, 0.9f, 20, 8, -20);
		vignette(bmp, 0.5f);
	}

	public static void brannan(Bitmap bmp)
	{
		tone(bmp, 1.2f, 0.7f, -10, 0, 20);
	}

	/**
	 * Light HDR: stronger local detail and a little more contrast and colour.
	 */
	public static void brannan2(Bitmap bmp)
	{
		sharpen(bmp, bmp, 3, 0.6f);
		tone(bmp, 1.1f, 1.1f, 0, 0, 0);
	}

	public static void yellowSummer(Bitmap bmp)
	{
		tone(bmp, 0.95f, 0.7f, 8, 5, -5);
	}

	public static void Scratches(Bitmap bmp)
	{
		tone(bmp, 1.0f, 1.2f, 15, 15, 15);
	}

	public static void nash(Bitmap bmp)
	{
		tone(bmp, 1.05f, 0.9f, 15, 5, -10);
	}

	public static void vale(Bitmap bmp)
	{
		tone(bmp, 1.05f, 1.15f, 12, 8, -5);
	}

	public static void walden(Bitmap bmp)
	{
		tone(bmp, 1.3f, 1.3f, 0, 0, 5);
	}

	public static void amaro(Bitmap bmp)
	{
		tone(bmp, 1.05f, 0.9f, -10, 10, 5);
	}

	public static void gradientBlue(Bitmap bmp)
	{
		tone(bmp, 0.95f, 0.8f, -10, 5, 20);
	}

	public static void wbFilm(Bitmap bmp)
	{
		grey(bmp);
		changeContrast(bmp, 30);
	}

	public static void country(Bitmap bmp)
	{
		tone(bmp, 1.15f, 1.1f, 15, 10, -25);
	}

	public static void portraitHDR(Bitmap bmp)
	{
		sharpen(bmp, bmp, 2, 0.5f);
		tone(bmp, 1.2f, 1.05f, 0, 0, 0);
	}

	// ---- looks with a texture, mask or gradient -------------------------------------------

	public static void f1977(Bitmap bmp, Bitmap texture)
	{
		tone(bmp, 1.0f, 0.5f, 20, 10, -10);
		composite(bmp, texture, 41, 255);
	}

	public static void cerbbeanNoon(Bitmap bmp, Bitmap texture)
	{
		tone(bmp, 1.0f, 0.8f, 10, 5, -10);
		composite(bmp, texture, 38, 255);
	}

	public static void simpleElegant(Bitmap bmp, Bitmap mask1, Bitmap mask2)
	{
		tone(bmp, 0.9f, 0.6f, 0, 0, 0);
		composite(bmp, mask1, 45, 255);
		composite(bmp, mask2, 38, 255);
	}

	public static void colorFeverGray(Bitmap bmp, Bitmap texture)
	{
		grey(bmp);
		composite(bmp, texture, 41, 255);
	}

	public static void pinkWorld(Bitmap bmp, Bitmap mask1, Bitmap mask2)
	{
		tone(bmp, 1.0f, 1.0f, 25, 0, 10);
		composite(bmp, mask1, 45, 255);
		composite(bmp, mask2, 46, 255);
	}

	public static void colorFeverGreen(Bitmap bmp, Bitmap texture)
	{
		tone(bmp, 1.0f, 0.7f, 0, 10, -10);
		composite(bmp, texture, 41, 255);
	}

	public static void colorFeverRed2(Bitmap bmp, Bitmap texture)
	{
		composite(bmp, texture, 45, 255);
		tone(bmp, 1.1f, 1.1f, 15, 0, -5);
	}

	public static void Vivo(Bitmap bmp, Bitmap mask)
	{
		tone(bmp, 1.15f, 1.4f, 0, 0, 0);
		composite(bmp, mask, 41, 255);
	}

	public static void darkGreen(Bitmap bmp, Bitmap mask)
	{
		tone(bmp, 1.1f, 0.9f, -15, 5, 5);
		composite(bmp, mask, 38, 255);
	}

	public static void HDRDarkenBlue(Bitmap bmp, Bitmap gradient)
	{
		tone(bmp, 1.2f, 1.1f, -10, 0, 15);
		composite(bmp, gradient, 38, 255);
	}

	public static void pureWhite(Bitmap bmp, Bitmap mask)
	{
		gamma(bmp, 0.7f);
		composite(bmp, mask, 45, 255);
	}

	public static void magickPurple(Bitmap bmp, Bitmap gradient)
	{
		tone(bmp, 1.0f, 1.0f, 15, -10, 25);
		composite(bmp, gradient, 46, 255);
	}

	public static void pro(Bitmap bmp, Bitmap mask)
	{
		tone(bmp, 1.4f, 0.7f, 0, 0, 0);
		composite(bmp, mask, 38, 255);
	}

	public static void lomo2(Bitmap bmp, Bitmap mask)
	{
		tone(bmp, 0.9f, 0.75f, 10, 5, 0);
		composite(bmp, mask, 41, 255);
	}

	public static void xiyang(Bitmap bmp, Bitmap gradient)
	{
		tone(bmp, 1.05f, 1.1f, 25, 5, -20);
		composite(bmp, gradient, 38, 255);
	}

	public static void lightengreen(Bitmap bmp, Bitmap gradient)
	{
		tone(bmp, 1.05f, 1.1f, -5, 15, -5);
		composite(bmp, gradient, 41, 255);
	}

	public static void lightengreen2(Bitmap bmp, Bitmap gradient)
	{
		tone(bmp, 0.85f, 0.8f, 0, 10, 0);
		composite(bmp, gradient, 45, 255);
	}

	public static void simpleElegant3(Bitmap bmp, Bitmap gradient1, Bitmap gradient2)
	{
		grey(bmp);
		composite(bmp, gradient1, 46, 255);
		composite(bmp, gradient2, 41, 128);
	}
}
