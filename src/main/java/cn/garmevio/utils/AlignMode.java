package cn.garmevio.utils;

/**
 * 对齐模式
 * {@link #START}<br>
 * {@link #CENTER}<br>
 * {@link #END}<br>
 *
 */
public enum AlignMode
{
	/**
	 * 靠左/上
	 */
	START,
	/**
	 * 居中
	 */
	CENTER,
	/**
	 * 靠右/下
	 */
	END;
}
