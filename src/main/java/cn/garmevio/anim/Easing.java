/*
 * Easing contract: the value at time within duration, moving from begin by change.
 */
package cn.garmevio.anim;

public interface Easing
{
	float easeIn(float time, float begin, float change, float duration);

	float easeOut(float time, float begin, float change, float duration);

	float easeInOut(float time, float begin, float change, float duration);
}
