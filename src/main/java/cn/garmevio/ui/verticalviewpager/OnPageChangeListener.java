/*
 * Page-change callbacks for scroll progress with fractional and pixel offsets, for scroll-state
 * changes and for the newly selected position.
 */
package cn.garmevio.ui.verticalviewpager;

public abstract interface OnPageChangeListener {
  public abstract void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
  
  
  public abstract void onPageScrollStateChanged(int state);
  
  
  public abstract void onPageSelected(int position);
}
