package cn.garmevio.puzzle;

// TemplateChangeListener.java: Callback interface for template change and reset events.
public abstract interface TemplateChangeListener
{
    /**
     * Called when the template state is reset.
     */
    public abstract void onReset();

    /**
     * Called with the newly applied template.
     */
    public abstract void onTemplateChanged(Template template);
}
