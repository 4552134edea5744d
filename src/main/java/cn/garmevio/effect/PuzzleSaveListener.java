/*
 * Receives which option was tapped: the right one or draft.
 */
package cn.garmevio.effect;

/**
 * 拼图界面接口
 */
public interface PuzzleSaveListener
{
	public void onPuzzle();

	public void onDraft();

}
