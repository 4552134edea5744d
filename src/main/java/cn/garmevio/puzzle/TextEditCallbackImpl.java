/*
 * Applies text panel events to the template item at host.selectIndex. Each edit stores the new
 * value with a change flag (styleChanged, sizeChanged, textChanged or layoutChanged) and then
 * calls page.onDestroy(). Cancel, font and size changes call scrollEnd, and close calls scrollTop.
 * Confirm also hides the edit layer, scrolls the puzzle back by page type, and releases bitmaps.
 */
package cn.garmevio.puzzle;

import android.text.TextUtils;
import android.view.View;

class TextEditCallbackImpl
	implements TextEditCallback
{

	final PuzzleView2		host;

	TextEditCallbackImpl(PuzzleView2 puzzleview2)
	{
		host = puzzleview2;
	}

	@Override
	public void onCancel()
	{
		host.scrollEnd();
	}

	@Override
	public void onClose()
	{
		host.scrollTop();
	}

	@Override
	public void onColorSet(String color)
	{
		((TemplateItem)host.template.items.get(host.selectIndex)).fontColor = color;
		((TemplateItem)host.template.items.get(host.selectIndex)).styleChanged = true;
		host.dirty = true;
		host.page.onDestroy();
	}

	@Override
	public void onConfirm()
	{
		// The text is read before the edit layer is hidden and the item updated.
		String text = host.editText.getTextString();
		host.scrollEnd();
		host.editLayer.setVisibility(View.GONE);
		if(TextUtils.equals(text, ""))
		{
			((TemplateItem)host.template.items.get(host.selectIndex)).text = text;
			((TemplateItem)host.template.items.get(host.selectIndex)).textChanged = true;
			host.page.onDestroy();
		} else
		{
			((TemplateItem)host.template.items.get(host.selectIndex)).text = text;
			((TemplateItem)host.template.items.get(host.selectIndex)).textChanged = true;
			host.page.onDestroy();
		}
		// Type 0x4001 pages are PuzzleEditView2, and 0x4003 pages are PuzzleEditView. The latter
		// scrolls back only when host.enabled, which EnterEditAltListener set from
		// shouldAnimateOffset.
		if(host.currentType == 0x4001)
		{
			((PuzzleEditView2)host.page).scrollPuzzle();
		} else
		if(host.currentType == 0x4003 && host.enabled)
		{
			((PuzzleEditView)host.page).scrollToCurrent();
		}
		// The editor's second container background is cleared after the bitmaps are recycled.
		host.recycleBitmaps();
		host.editText.setContainer2Bg(null);
	}

	@Override
	public void onFontSelected(String fontName, boolean italic)
	{
		((TemplateItem)host.template.items.get(host.selectIndex)).font = fontName;
		((TemplateItem)host.template.items.get(host.selectIndex)).italic = italic;
		((TemplateItem)host.template.items.get(host.selectIndex)).styleChanged = true;
		host.scrollEnd();
		host.page.onDestroy();
	}

	/**
	 * The size arrives from the size list's widths. sizeChanged and fixedSize are both set with
	 * it.
	 */
	@Override
	public void onScaleChanged(float scale)
	{
		((TemplateItem)host.template.items.get(host.selectIndex)).textSize = scale;
		((TemplateItem)host.template.items.get(host.selectIndex)).sizeChanged = true;
		((TemplateItem)host.template.items.get(host.selectIndex)).fixedSize = true;
		host.scrollEnd();
		host.page.onDestroy();
	}

	@Override
	public void onTextChanged(String text)
	{
		// The edit layer is shown before the null check, so it appears even when no template is
		// set.
		host.editLayer.setVisibility(View.VISIBLE);
		if(host.template != null)
		{
			((TemplateItem)host.template.items.get(host.selectIndex)).layoutChanged = true;
			if(TextUtils.equals(text, ""))
			{
				((TemplateItem)host.template.items.get(host.selectIndex)).text = text;
				((TemplateItem)host.template.items.get(host.selectIndex)).textChanged = true;
				host.page.onDestroy();
			} else
			{
				((TemplateItem)host.template.items.get(host.selectIndex)).text = text;
				((TemplateItem)host.template.items.get(host.selectIndex)).textChanged = true;
				host.page.onDestroy();
			}
		}
	}
}
