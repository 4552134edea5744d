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
		// Only on first entry is saved edit info reapplied; with ColorState.enabled the
		// style's own colour is selected instead of the stored one.
		if(host.fromStart)
		{
			if(ColorState.enabled)
			{
				host.loadDraft(host.styleBean);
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
