package cn.garmevio.effect;

/**
 * Same reset flow as WagLoadListener, except that the editor view is treated as a PuzzleEditView2.
 */
class JoinLoadListener implements TemplateCallback
{
	final PuzzleEditView	owner;



	JoinLoadListener(PuzzleEditView editView)
	{
		owner = editView;
	}

	@Override
	public void onReset()
	{
		if(owner.fromTemplate)
		{
			if(GlobalState.enabled)
			{
				owner.restoreSelection(owner.templateInfo);
				((PuzzleEditView2)owner.editorView).applySavedTexts();
			}
			else
			{
				owner.selectColor(owner.checkedColorIndex, owner.checkedTextureIndex, owner.selectedColorIndex, owner.selectedColorHex);
				((PuzzleEditView2)owner.editorView).applySavedTexts();
			}
		}
		else
		{
			owner.selectColor(owner.checkedColorIndex, owner.checkedTextureIndex, owner.selectedColorIndex, owner.selectedColorHex);
		}
	}

	@Override
	public void onTemplateSelected(ItemData data)
	{
		owner.templateData = data;
	}
}
