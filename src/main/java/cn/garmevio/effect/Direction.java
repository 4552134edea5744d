/*
 * Enumerates movement directions, each carrying an int code.
 */
package cn.garmevio.effect;

/**
 * 移动方向
 */
public enum Direction
{
	/**
	 * 未定义
	 */
	NONE(0),
	/**
	 * 水平
	 */
	HORIZONTAL(1),
	/**
	 * 垂直
	 */
	VERTICAL(2);

	private final int value;

	private Direction(int value)
	{
		this.value = value;
	}
}
