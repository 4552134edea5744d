/*
 * Mutable data holder for one template, with public fields read and written directly; type
 * defaults to 1, visible to true, enabled to false, and the three index fields start at -1.
 */
package cn.garmevio.puzzle;

import android.graphics.PointF;

import java.util.ArrayList;

public class Template {
	public String name;
	public int position;
	public Object source;
	public Object imageData;
	public String maskData;
	public PointF[] points;
	public float scale;
	public int type = 1;
	public int selectedIndex = -1;
	public ArrayList effects = new ArrayList();
	public int defaultIndex = -1;
	public ArrayList layers = new ArrayList();
	public ArrayList images = new ArrayList();
	public boolean enabled = false;
	public ArrayList<TemplateItem> items = new ArrayList<TemplateItem>();
	public boolean visible = true;
	public int index = -1;
	public String text = null;
	public int bgColor;
	public Object frame = null;
}
