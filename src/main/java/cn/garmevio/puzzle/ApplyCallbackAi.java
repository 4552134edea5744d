package cn.garmevio.puzzle;

class ApplyCallbackAi
	implements TemplateChangeListener
{

	final PuzzleView2		host;

	ApplyCallbackAi(PuzzleView2 puzzleview2)
	{
		host = puzzleview2;
	}

	@Override
	public void onReset()
	{
		// Only on first entry is saved edit info reapplied; with ColorState.enabled the
		// style's own colour is selected instead of the stored one.
		if(host.fromStart)
		{
			if(ColorState.enabled)
			{
				host.loadDraft(host.styleBean);
				((PuzzleEditView)host.page).applyEditInfos();
			} else
			{
				host.applyColor(host.colorIndex, host.textureIndex, host.cacheIndex, host.colorHex);
				((PuzzleEditView)host.page).applyEditInfos();
			}
		} else
		{
			host.applyColor(host.colorIndex, host.textureIndex, host.cacheIndex, host.colorHex);
		}
	}

	@Override
	public void onTemplateChanged(Template template)
	{
		host.template = template;
	}
}
