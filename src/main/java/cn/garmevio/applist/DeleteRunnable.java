/*
 * Asks the chooser that owns the item's bottom bar to remove the item's EffectInfo, through
 * ChooserView.removeChosen.
 */
package cn.garmevio.applist;

class DeleteRunnable implements Runnable
{
	final DeleteClickListener outer;

	DeleteRunnable(DeleteClickListener outer)
	{
		super();
		this.outer = outer;
	}

	@Override
	public void run()
	{
		ChooserView.removeChosen(this.outer.item.parent.chooser, this.outer.item.item);
	}
}
