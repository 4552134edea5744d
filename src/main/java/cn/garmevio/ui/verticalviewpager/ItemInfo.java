/*
 * Per-page record holding the adapter object, the position, a scrolling flag, and the size and
 * offset factors.
 */
package cn.garmevio.ui.verticalviewpager;

class ItemInfo
{
	Object object;
	int position;
	boolean scrolling;
	float widthFactor;
	float offset;
	float heightFactor;
}
