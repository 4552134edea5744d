/*
 * Static helpers that start view animations: each builds an AnimationSet with one
 * TranslateAnimation or RotateAnimation, sets the duration in ms and an optional start delay,
 * attaches the caller's listener to that inner animation and calls startAnimation. All offsets are
 * RELATIVE_TO_SELF, so 1.0 means one full width or height of the view itself. Several public
 * methods only fix the from and to values and forward to slideByOffsetDelayed, slideXDelayed,
 * slideXDelayedFrom or translateDelayed. The slide-in bodies make the view VISIBLE first, and most
 * methods keep the end position with fillAfter.
 */
package cn.garmevio.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 类说明：页面切换动画工具
 */
public class AnimationUtils2
{
	/**
	 * 从屏幕底部启动，向上移动
	 */
	public static void slideUpFromBottom(View view, long time, AnimationListener listener)
	{
		// Starts one height below its place (1.0) and ends at it (0.0), with no delay.
		slideByOffsetDelayed(view, time, 0, 1.0f, 0.0f, listener);
	}

	public static void slideUpFromBottomDelayed(View view, long time, int delay, AnimationListener listener)
	{
		// Same slide, but the move starts delay ms after startAnimation.
		slideByOffsetDelayed(view, time, delay, 1.0f, 0.0f, listener);
	}

	public static void slideByOffset(View view, long time, float xTo, float yTo, AnimationListener listener)
	{
		// Moves by xTo widths and yTo heights through translateDelayed, which sets no fillAfter,
		// so the view is drawn back at its layout position afterwards.
		translateDelayed(view, time, 0, xTo, yTo, listener);
	}

	/**
	 * Only Y moves, e.g. yFrom 1.0 to yTo 0.0 rises one full height into place; VISIBLE is set so
	 * a hidden view shows while sliding, and fillAfter holds it at yTo.
	 */
	public static void slideByOffsetDelayed(View view, long time, int delay, float yFrom, float yTo, AnimationListener listener)
	{
		AnimationSet set= new AnimationSet(true);
		view.setVisibility(View.VISIBLE);
		TranslateAnimation animation= new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, yFrom,Animation.RELATIVE_TO_SELF, yTo);
		animation.setDuration(time);
		animation.setStartOffset(delay);
		set.addAnimation(animation);
		set.setFillAfter(true);
		animation.setAnimationListener(listener);
		view.startAnimation(set);
	}

	/**
	 * Rises by offy of its own height and stays there: offy 0.5 ends half a height above, and a
	 * negative offy moves it down.
	 */
	public static void slideUpBy(View view, long time, AnimationListener listener, float offy)
	{
		AnimationSet set= new AnimationSet(true);

		TranslateAnimation animation= new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -offy);
		animation.setDuration(time);
		set.setFillAfter(true);
		set.addAnimation(animation);
		animation.setAnimationListener(listener);
		view.startAnimation(set);
	}


	/**
	 * 从屏幕左侧启动，向右滑动
	 */
	public static void slideFromLeft(View view, long time, AnimationListener listener)
	{
		slideXDelayedFrom(view, time, 0, -1.0f, 0.0f, listener);
	}

	/**
	 * Only Y changes: the view drops from offy heights above (-offy) to its place, e.g. offy 1.0
	 * falls one full height, and stays there.
	 */
	public static void slideFromLeftBy(View view, long time, AnimationListener listener, float offy)
	{
		AnimationSet set= new AnimationSet(true);

		TranslateAnimation animation= new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -offy,
				Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(time);
		set.setFillAfter(true);
		set.addAnimation(animation);
		animation.setAnimationListener(listener);
		view.startAnimation(set);
	}
	/**
	 * Horizontal counterpart of slideByOffsetDelayed, with the same body as slideXDelayed.
	 */
	public static void slideXDelayedFrom(View view, long time, int delay, float xFrom, float xTo, AnimationListener listener)
	{
		AnimationSet set= new AnimationSet(true);
		view.setVisibility(View.VISIBLE);
		TranslateAnimation animation= new TranslateAnimation(Animation.RELATIVE_TO_SELF, xFrom, Animation.RELATIVE_TO_SELF, xTo, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,0.0f);
		animation.setDuration(time);
		animation.setStartOffset(delay);
		set.addAnimation(animation);
		set.setFillAfter(true);
		animation.setAnimationListener(listener);
		view.startAnimation(set);
	}

	/**
	 * Slides one full width right (0.0 to 1.0) and stays drawn there; visibility is left
	 * unchanged.
	 */
	public static void slideOutRight(View view, long time, AnimationListener listener)
	{
		AnimationSet set= new AnimationSet(true);

		TranslateAnimation animation= new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(time);
		animation.setAnimationListener(listener);
		set.addAnimation(animation);
		set.setFillAfter(true);
		view.startAnimation(set);

	}

	public static void slideOutLeft(View view, long time, AnimationListener listener)
	{
		AnimationSet set= new AnimationSet(true);

		TranslateAnimation animation= new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(time);
		animation.setAnimationListener(listener);
		set.setFillAfter(true);
		set.addAnimation(animation);
		view.startAnimation(set);

	}

	/**
	 * 从屏幕右侧启动，向左滑动
	 */
	public static void slideFromRight(View view, long time, AnimationListener listener)
	{
		slideFromRightDelayed(view, time, 0, listener);
	}

	public static void slideFromRightDelayed(View view, long time, int delay, AnimationListener listener)
	{
		// Starts one width to the right (1.0) and ends in place (0.0).
		slideXDelayed(view, time, delay, 1.0f, 0.0f, listener);
	}

	public static void slideXDelayed(View view, long time, int delay, float xFrom, float xTo, AnimationListener listener)
	{
		AnimationSet set= new AnimationSet(true);
		view.setVisibility(View.VISIBLE);
		TranslateAnimation animation= new TranslateAnimation(Animation.RELATIVE_TO_SELF, xFrom, Animation.RELATIVE_TO_SELF, xTo, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(time);
		animation.setStartOffset(delay);

		set.addAnimation(animation);
		set.setFillAfter(true);
		animation.setAnimationListener(listener);
		view.startAnimation(set);
	}

	/**
	 * 无限旋转动画，旋转工具
	 */
	public static void rotateInfinite(View view, long time, AnimationListener listener)
	{
		AnimationSet set= new AnimationSet(true);

		// Turns 0 to 359 degrees about the view's centre (0.5, 0.5); each turn takes time ms and
		// repeats with no limit, and no fillAfter is set.
		RotateAnimation animation= new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(time);
		animation.setRepeatCount(RotateAnimation.INFINITE);
		animation.setAnimationListener(listener);
		set.addAnimation(animation);
		view.startAnimation(set);
	}

	public static void translateDelayed(View view, long time, int delay, float xTo, float yTo, AnimationListener listener)
	{
		AnimationSet set= new AnimationSet(true);

		TranslateAnimation animation= new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, xTo, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, yTo);
		animation.setDuration(time);
		animation.setStartOffset(delay);
		set.addAnimation(animation);
		animation.setAnimationListener(listener);
		view.startAnimation(set);

	}
	/**
	 * 向下滑出
	 */
	public static void slideOutBottom(View view, long time, AnimationListener listener)
	{
		AnimationSet set= new AnimationSet(true);
		// Falls one full height (0.0 to 1.0) without fillAfter, so it is drawn back in place when
		// done unless the listener hides or moves it.
		TranslateAnimation animation= new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		animation.setDuration(time);
		set.addAnimation(animation);
		animation.setAnimationListener(listener);
		view.startAnimation(set);
	}
}
