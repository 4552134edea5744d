package cn.garmevio.puzzle;

// TemplateSelectListener.java: Callback interface for template selection events.
public abstract interface TemplateSelectListener
{
    /**
     * Called with the template the user picked.
     */
    public abstract void onTemplateSelected(Template template);
}
