package cn.garmevio.share.bind;

/**
 * 参数类 主要用于携带一些参数信息
 */
public class LayerParams {
    public boolean mirrored = false;        //图像左右翻转
    public boolean locked = false;          //图像进入和退出
    public boolean clipped = false;         //用目标layer的图像剪切原始layer图像
    public boolean hasFrame = false;          //图像增加边框

    public boolean hasBlendLayer = false;         //是否有MODEL图像

    public float scale = 1.0f;              //图像缩放
    public ColorParser effect = null;       //图像效果
    public float[] position = {0, 0};       //图像位置
    public float[] rect = {0, 0, 0, 0};     //图片裁剪的方框
    public float[] color = {0, 0, 0};       //图像颜色
    public float[] tint = {1, 1, 1};        //图像染色
    /**
     * Matched against shade slots 0 to 5 when shade layers are built; the default -1 never
     * matches, so that slot keeps its defaults.
     */
    public int layerIndex = -1;             //图层索引

}
