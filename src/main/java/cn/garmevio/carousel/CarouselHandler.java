/*
 * Turns the view's message codes into the next redraw or a centring call, on the looper of the
 * thread that created the view.
 */
package cn.garmevio.carousel;

import android.os.Handler;
import android.os.Message;

class CarouselHandler extends Handler {
  final CarouselView view;

  CarouselHandler(CarouselView view) {
    this.view = view;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    if(msg.what == CarouselView.FLING) {
      // FLING waits 10 ms and REFLING 20 ms only on highDensity screens; otherwise the redraw is
      // requested at once.
      if(view.highDensity) {
        view.postInvalidateDelayed(10L);
      } else {
        view.invalidate();
      }
    } else if(msg.what == CarouselView.MANUSNAP) {
      view.snapToNearest();
    } else if(msg.what == CarouselView.REFLING) {
      if(view.highDensity) {
        view.postInvalidateDelayed(20L);
      } else {
        view.invalidate();
      }
    }

  }
}
