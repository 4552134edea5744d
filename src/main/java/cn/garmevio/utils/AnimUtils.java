package cn.garmevio.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

public class AnimUtils {
    /**
     *
     * @param target 目标view
     * @param startX x轴方向位移开始处
     * @param toX x轴方向位移结束处
     * @param startY y轴方向位移开始处
     * @param toY y轴方向位移结束处
     * @param duration 时间
     * @param callback 回调
     */
    public static void translate(View target, long duration,
                                 float startX, float toX,
                                 float startY, float toY,
                                 AnimationCallback callback){
        TranslateAnimation translateAnim = new TranslateAnimation(startX, toX, startY, toY);
        translateAnim.setDuration(duration);
        translateAnim.setAnimationListener(new AnimationListenerAdapter(callback));
        // Keeps the end position drawn after finishing; the view's layout bounds and touch area do
        // not move.
        translateAnim.setFillAfter(true);
        target.startAnimation(translateAnim);
    }

    /**
     * view 旋转
     * @param target 目标view
     * @param duration 时间
     * @param count 旋转次数
     */
    public static void rotate(View target, long duration, int count) {
        // Stops at 359 so repeats don't show the 0/360 pose twice; the pivot is the view center.
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 359.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(duration);
        // Repeats count more times: count 2 gives three turns; Animation.INFINITE spins forever.
        rotateAnimation.setRepeatCount(count);
        rotateAnimation.setFillAfter(true);
        target.startAnimation(rotateAnimation);
    }
}
