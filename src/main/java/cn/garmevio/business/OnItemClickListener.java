package cn.garmevio.business;

/**
 * 轮播图点击事件
 */
public interface OnItemClickListener {

    /**
     *
     * @param pos    选项索引
     * @param left   图片左边坐标
     * @param top    图片顶部坐标
     * @param width  图片宽度
     * @param height 图片高度
     */
    public void onItemClick(int pos, float left, float top, float width, float height);
}
