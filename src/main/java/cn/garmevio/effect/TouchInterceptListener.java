package cn.garmevio.effect;

import android.view.MotionEvent;
import android.view.View;

import cn.garmevio.log.Logger;

class TouchInterceptListener implements View.OnTouchListener {

    final /* synthetic */ PuzzleEditView owner;

    TouchInterceptListener(PuzzleEditView puzzleEditView) {
        this.owner = puzzleEditView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Logger.debug("FOUCS", "触摸");
        // Returning false leaves the touch unconsumed, so the view's own handling still runs.
        return false;
    }
}
