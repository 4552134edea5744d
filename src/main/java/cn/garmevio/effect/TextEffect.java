package cn.garmevio.effect;

/**
 * 文字效果类，固定样式
 */
public class TextEffect extends BaseTextEffect
{
	/**
	 * 最大放大倍数
	 */
	public float scaleMax = 2.f;
	/**
	 * 最小缩小倍数
	 */
	public float scaleMin = 1.f;
	/**
	 * 每点操作放大或缩小递增长
	 */
	public float scaleStep = 0.5f;

	/**
	 * 阴影水平位移
	 */
	public float offsetX;
	/**
	 * 阴影垂直位移
	 */
	public float offsetY;
	/**
	 * 阴影范围
	 */
	public float spreadRadius;
	/**
	 * 阴影颜色
	 */
	public int shadowColor;
	/**
	 * 阴影模糊
	 */
	public float blurRadius;
	/**
	 * 阴影透明程度
	 */
	public float alpha;


}
