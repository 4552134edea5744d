package cn.garmevio.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

/**
 * Plays an animated GIF file, decoded by android.graphics.Movie. Scale type 2 fits the whole
 * frame inside the view keeping its aspect ratio, centred; any other type stretches it to the
 * view. setViewSize fixes the size the view measures to.
 */
public class GifImageView extends View
{
	private Movie movie;
	private long startTime;
	private boolean playing;
	private int scaleType;
	private int viewWidth;
	private int viewHeight;
	private GifLoadListener loadListener;
	private boolean loadReported;

	public GifImageView(Context context)
	{
		super(context);
		// Movie draws only into a software canvas.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public void setGifImage(String path)
	{
		movie = Movie.decodeFile(path);
		startTime = SystemClock.uptimeMillis();
		playing = movie != null;
		loadReported = false;
		requestLayout();
		invalidate();
	}

	public void setScaleType(int type)
	{
		scaleType = type;
		invalidate();
	}

	public void setViewSize(int w, int h)
	{
		viewWidth = w;
		viewHeight = h;
	}

	public void setOnLoadListener(GifLoadListener listener)
	{
		loadListener = listener;
	}

	public void stop()
	{
		playing = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (viewWidth > 0 && viewHeight > 0)
			setMeasuredDimension(viewWidth, viewHeight);
		else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (movie == null || movie.width() <= 0 || movie.height() <= 0)
			return;
		int duration = movie.duration();
		if (duration > 0)
			movie.setTime((int) ((SystemClock.uptimeMillis() - startTime) % duration));
		else
			movie.setTime(0);

		float sx = (float) getWidth() / movie.width();
		float sy = (float) getHeight() / movie.height();
		canvas.save();
		if (scaleType == 2)
		{
			float s = Math.min(sx, sy);
			canvas.translate((getWidth() - movie.width() * s) / 2, (getHeight() - movie.height() * s) / 2);
			canvas.scale(s, s);
		}
		else
		{
			canvas.scale(sx, sy);
		}
		movie.draw(canvas, 0, 0);
		canvas.restore();

		// The load is reported with the first frame drawn, on the UI thread.
		if (!loadReported && loadListener != null)
		{
			loadReported = true;
			loadListener.onGifLoaded();
		}

		if (playing && duration > 0)
			invalidate();
	}
}
