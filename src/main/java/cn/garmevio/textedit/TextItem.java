/*
 * Data holder for one entry in the panel's font and size lists. It carries style flags, display
 * strings, a width, a theme style, an arbitrary tag and a scale. Every flag starts false and every
 * object field null, while scale starts at -1. FontAdapter writes the title, hint and selected
 * flag, and ItemAdapter reads underline and sets the editable and bold flags when binding rows. It
 * has no validation or cross-field logic; each setter stores its argument as given.
 */
package cn.garmevio.textedit;

public class TextItem {

    //是否选中
    private boolean selected = false;
    //是否有文字阴影
    private boolean shadow = false;
    //是否加粗
    private boolean bold = false;
    //是否倾斜
    private boolean italic = false;
    //是否下划线
    private boolean underline = false;
    //是否可编辑
    private boolean editable = false;
    //是否锁定
    private boolean locked = false;
    //是否可见
    private boolean visible = false;


    /**
     * FontAdapter stores a font file name here.
     */
    private String hint;
    private String title;
    private float width;
    /**
     * Caller-owned object carried with the item; nothing in this class reads it.
     */
    private Object tag;
    private cn.garmevio.model.ThemeData style;
    private String text;
    private String fontName;
    /**
     * Stays -1 until setScale stores a value; no range is enforced.
     */
    private float scale = -1.0f;

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setStyle(cn.garmevio.model.ThemeData _style) {
        style = _style;
    }

    public void setTag(Object _tag) {
        tag = _tag;
    }

    public void setTitle(String _title) {
        title = _title;
    }

    public void setLocked(boolean l) {
        visible = l;
    }

    public void setWidth(float w) {
        width = w;
    }

    public void setHint(String _hint) {
        hint = _hint;
    }

    public void setEditable(boolean enable) {
        editable = enable;
    }

    public boolean isLocked() {
        return visible;
    }

    public cn.garmevio.model.ThemeData getStyle() {
        return style;
    }

    public void setText(String _text) {
        text = _text;
    }

    public void setBold(boolean b) {
        bold = b;
    }

    public void setFontName(String f) {
        fontName = f;
    }

    public void setSelected(boolean s) {
        selected = s;
    }

    public boolean isBold() {
        return bold;
    }

    public void setShadow(boolean s) {
        shadow = s;
    }

    public boolean isEditable() {
        return editable;
    }

    public String getTitle() {
        return title;
    }

    public void setItalic(boolean i) {
        italic = i;
    }

    public String getHint() {
        return hint;
    }

    public void setUnderline(boolean u) {
        underline = u;
    }

    public boolean isSelected() {
        return selected;
    }

    public Object getTag() {
        return tag;
    }

    public boolean isShadow() {
        return shadow;
    }

    public String getText() {
        return text;
    }

    public boolean isItalic() {
        return italic;
    }

    public boolean isUnderline() {
        return underline;
    }

    public String getFontName() {
        return fontName;
    }

    public float getWidth() {
        return width;
    }
}
