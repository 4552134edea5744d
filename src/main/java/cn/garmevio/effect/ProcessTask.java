/*
 * AsyncTask version of DecodeRunnable: doInBackground renders the masked background, and
 * onPostExecute passes it to setFrontBitmap on the main thread. Unlike DecodeRunnable, a null
 * result is still passed on.
 */
package cn.garmevio.effect;

import android.graphics.Bitmap;
import android.os.AsyncTask;

class ProcessTask extends AsyncTask {
    Bitmap bitmap;
    boolean flag;
    int height;
    int index;
    final CutView view;
    int width;

    ProcessTask(CutView cutView) {
        view = cutView;
        index = 0xffffffff;
        flag = false;
    }

    /**
     * params must be, in order, an Integer index, a Bitmap, an Integer width, an Integer height
     * and a Boolean flag; other types throw ClassCastException. The values are kept in fields so
     * that deliver can read flag.
     */
    protected Bitmap process(Object... params) {
        index = ((Integer) params[0]).intValue();
        bitmap = (Bitmap) params[1];
        width = ((Integer) params[2]).intValue();
        height = ((Integer) params[3]).intValue();
        flag = ((Boolean) params[4]).booleanValue();
        return view.renderMaskedBackground(index, bitmap, width, height);
    }

    protected void deliver(Bitmap result) {
        view.setFrontBitmap(result, flag);
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return process(params);
    }

    @Override
    protected void onPostExecute(Object obj) {
        deliver((Bitmap) obj);
    }
}
