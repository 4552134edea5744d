package cn.garmevio.puzzle;

class ApplyCallbackCo
	implements TemplateListener
{

	final PuzzleView2		host;

	ApplyCallbackCo(PuzzleView2 puzzleview2)
	{
		host = puzzleview2;
	}

	@Override
	public void onDone()
	{
		// Only on first entry is saved edit info reapplied; with ColorState.enabled the draft at
		// pendingPath is loaded instead of the stored colour.
		if(host.fromStart)
		{
			if(ColorState.enabled)
			{
				host.loadDraft(host.pendingPath);
				((PuzzleEditView2)host.page).applyEditInfos();
			} else
			{
				host.applyColor(host.colorIndex, host.textureIndex, host.cacheIndex, host.colorHex);
				((PuzzleEditView2)host.page).applyEditInfos();
			}
		} else
		{
			host.applyColor(host.colorIndex, host.textureIndex, host.cacheIndex, host.colorHex);
		}
	}

	@Override
	public void onTemplateSelected(Template template)
	{
		host.template = template;
	}
}
