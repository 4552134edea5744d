/*
 * Posted by AnimationEndListener after the slide-out animation ends; when run, it requests
 * MainActivity's back handling.
 */
package cn.garmevio.business;

import cn.garmevio.jane.MainActivity;

class ReturnTask implements Runnable {

    final AnimationEndListener listener;

    ReturnTask(AnimationEndListener listener){
        this.listener = listener;
    }

    @Override
    public void run() {
        MainActivity.instance.onBackPressed();
    }
}
