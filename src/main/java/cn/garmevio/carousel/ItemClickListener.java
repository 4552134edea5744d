/*
 * Callback for a tap on the centred item, with its drawn size.
 */
package cn.garmevio.carousel;

public interface ItemClickListener {
  void onItemClick(int index, int width, int height);
}
