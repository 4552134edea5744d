/*
 * Plain holder for a PuzzleView that groups a bitmap, a point array and an arbitrary tag.
 */
package cn.garmevio.puzzle;

import android.graphics.Bitmap;
import android.graphics.PointF;

class BitmapHolder {

    final PuzzleView owner;
    Bitmap bitmap;
    PointF points[];
    Object tag;

    BitmapHolder(PuzzleView puzzleview) {
        this.owner = puzzleview;
    }
}
