/*
 * Supplies ViewPager pages, each a new ThemeListLayout built from the shared context, bitmap,
 * shape type and selection listener. instantiateItem sets each page's mode from its position and
 * TemplateChooseView.currentType. items tracks pages while they are attached: instantiateItem adds
 * each one, and destroyItem removes it after detaching it and clearing its adapter. The page count
 * starts at 1 and changes only through setTheme.
 */
package cn.garmevio.theme2;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.garmevio.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class ThemePagerAdapter extends PagerAdapter
{
    private Context context;
    private int count;
    /**
     * Raw list of attached ThemeListLayout pages, kept in step by instantiateItem and destroyItem.
     */
    private List items;
    private String logTag;
    private int shapeType;
    private int themeIndex;
    private Bitmap bitmap = null;
    private ThemeSelectListener themeData;

    
    public ThemePagerAdapter(Context context,Bitmap bitmap,int pShapeType,ThemeSelectListener themeData)
    {
        super();
        logTag = getClass().getName();
        // These defaults are overwritten by the constructor arguments a few lines below.
        shapeType = 0;
        this.bitmap = null;
        this.themeData = null;
        items = new ArrayList();
        count = 1;
        this.context = context;
        this.bitmap = bitmap;
        this.shapeType = pShapeType;
        this.themeData = themeData;
    }

    @Override
    public Object instantiateItem(ViewGroup viewgroup, int i)
    {
        Logger.debug(logTag, (new StringBuilder("instantiateItem(ViewGroup container, int position)")).append(i).toString());
        ThemeListLayout themelistlayout = new ThemeListLayout(context,bitmap,shapeType,themeData);
        // The page's position and the current template type decide what this layout lists.
        themelistlayout.setPageMode(i, TemplateChooseView.currentType);
      
        // Inserted at index 0 of the pager's children; the layout itself is also returned as the
        // page key.
        viewgroup.addView(themelistlayout, 0);
        items.add(themelistlayout);

        return themelistlayout;
    }
    /**
     * Stores the theme index and sets the page count to tw; a ViewPager only picks up a new count
     * after notifyDataSetChanged is called on the adapter.
     */
    public void setTheme(int i,int tw)
    {
        Logger.debug("themeBtn", (new StringBuilder("111111111instantiateItem themeBtn --> ")).append(i).toString());
        themeIndex = i;
        count=tw;
    }

    @Override
    public void destroyItem(ViewGroup viewgroup, int i, Object obj)
    {
        Logger.debug(logTag, (new StringBuilder("destroyItem(ViewGroup container, int position, Object object)-- position --")).append(i).toString());
        ThemeListLayout themelistlayout = (ThemeListLayout)obj;
        viewgroup.removeView(themelistlayout);
        // Clears the destroyed page's list adapter as well as removing its view.
        themelistlayout.adapter.clear();
        items.remove(themelistlayout);
    }

    @Override
    public int getCount()
    {
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj)
    {
        Logger.debug(logTag, " isViewFromObject(View arg0, Object arg1)");
        // Identity comparison works because instantiateItem returns the view itself as the page
        // object.
        return view == obj;
    }
}
