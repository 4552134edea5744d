package cn.garmevio.effect;

/**
 * Resets the puzzle editor to its template or to the last chosen colour and texture, and records
 * which template was picked.
 */
class WagLoadListener implements TemplateListener
{
	final PuzzleEditView	owner;



	WagLoadListener(final PuzzleEditView editView)
	{
		owner = editView;
	}

	@Override
	public void onReset()
	{
		if(owner.fromTemplate)
		{
			// When enabled, the whole template is restored; otherwise only the saved colour and
			// texture selection is reapplied.
			if(GlobalState.enabled)
			{
				owner.restoreSelection(owner.templateInfo);
				((PuzzleView2)owner.editorView).syncTemplateItems();
			}
			else
			{
				owner.selectColor(owner.checkedColorIndex, owner.checkedTextureIndex, owner.selectedColorIndex, owner.selectedColorHex);
				((PuzzleView2)owner.editorView).syncTemplateItems();
			}
		}
		else
		{
			owner.selectColor(owner.checkedColorIndex, owner.checkedTextureIndex, owner.selectedColorIndex, owner.selectedColorHex);
		}
	}

	@Override
	public void onTemplateSelected(ItemData tempData)
	{
		owner.templateData = tempData;
	}
}
