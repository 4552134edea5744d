/*
 * Callback that receives the tag value of the clicked ImageOptionView.
 */
package cn.garmevio.ui;

/**
 * ImageOptionView点击接口
 */
public interface OnImageClickListener {
    abstract void onItemClick(int pos);
}
