/*
 * Runs from ImageRenderer's task queue on the GL thread; it installs the filter, loads it if
 * needed and gives it the current view size.
 */
package cn.garmevio.gl;

class SetFilterTask implements Runnable
{
	final ImageRenderer renderer;
	private final ShaderProgram filter;

	SetFilterTask( ImageRenderer renderer, ShaderProgram filter )
	{
		this.renderer = renderer;
		this.filter = filter;
	}

	public void run()
	{
		renderer.filter = filter;
		renderer.filter.ensureLoaded();
		renderer.filter.setViewSize( renderer.viewWidth, renderer.viewHeight );
	}
}
