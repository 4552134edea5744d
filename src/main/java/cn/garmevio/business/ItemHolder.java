/*
 * Per-item record of the bounds and centre distance from the last frame the item was drawn.
 * drawItems writes it, and touch handling, snapping and applyPendingScroll read the edges.
 */
package cn.garmevio.business;

import android.view.View;

public class ItemHolder {

    final View carousel;
    // 距离中点位置(该项所处位置距离中点的位置)
    private int position; // position of item
    // 该项的left坐标
    private float left;
    // 该项的top坐标
    private float top; // top of item
    // 该项的right坐标
    private float right; // right of item
    private float bottom; // bottom of item
    // 该项更新时的每帧位移
    private int scrollStep;
    // 该项的索引
    private int index;

    /**
     * CarouselView passes the screen width here, meaning the distance is not yet measured.
     */
    public ItemHolder(View carousel, int position) {
        this.carousel = carousel;
        this.position = position;
    }

    public float getLeft() {
        return left;
    }

    // 设置该项距离中点的位置
    public void setPosition(int pos) {
        this.position = pos;
    }

    // 初始化或更新该项的位置信息
    public void setBounds(int index, float left, float top, float right, float bottom, float scrollStep) {
        this.index = index;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        // The step is stored as its rounded magnitude, so direction is dropped.
        this.scrollStep = (int) Math.rint(Math.abs(scrollStep));
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public int getPosition() {
        return position;
    }
}
