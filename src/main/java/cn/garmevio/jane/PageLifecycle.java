package cn.garmevio.jane;

import android.content.Intent;
import android.view.KeyEvent;

/**
 * A page (a View) that BasePageActivity hosts: the activity hands it its results, keys, back press
 * and lifecycle. A boolean answer of true means the page has handled the call. Views already hold
 * onKeyDown/onKeyUp, and a hidden void onActivityResult, so the result hook is onPageResult.
 */
public interface PageLifecycle {
    default boolean onPageResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    default boolean onBackPressed() {
        return false;
    }

    default boolean onStart() {
        return false;
    }

    default boolean onStop() {
        return false;
    }

    default boolean onPause() {
        return false;
    }

    default boolean onResume() {
        return false;
    }

    default boolean onDestroy() {
        return false;
    }

    default void release() {
    }

    default void restore() {
    }
}
