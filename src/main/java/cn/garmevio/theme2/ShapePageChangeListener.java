/*
 * Keeps TemplateChooseView's shape buttons in step with a ViewPager. Selecting page 0 passes
 * shape916Icon to setShapeSelBtns, and page 1 passes shape11Icon; the other two callbacks only
 * log.
 */
package cn.garmevio.theme2;

import android.support.v4.view.ViewPager;

import cn.garmevio.log.Logger;

class ShapePageChangeListener implements ViewPager.OnPageChangeListener
{
    final TemplateChooseView shapeSelector;

    ShapePageChangeListener(TemplateChooseView view)
    {
        shapeSelector = view;
    }

    @Override
    public void onPageScrollStateChanged(int i)
    {
        Logger.debug(shapeSelector.logTag, "onPageScrollStateChanged(int arg0)");
    }

    @Override
    public void onPageScrolled(int i, float f, int j)
    {
        Logger.debug(shapeSelector.logTag, "onPageScrolled(int arg0, float arg1, int arg2)");
    }

    @Override
    public void onPageSelected(int i)
    {
        Logger.debug(shapeSelector.logTag, "onPageSelected(int arg0)");
        // Pages beyond 1 leave the buttons unchanged.
        if(i == 0)
        {
            shapeSelector.setShapeSelBtns(shapeSelector.shape916Icon);
        } else
        if(i == 1)
        {
            shapeSelector.setShapeSelBtns(shapeSelector.shape11Icon);
        }
    }
}
