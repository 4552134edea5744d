/*
 * A bounded first-in, first-out queue of load entries; poll and push lock the same instance.
 */
package cn.garmevio.imageloader;

import java.util.ArrayList;

public class ItemCache
{
    public static int defaultSize = 7 * 4;
    private ArrayList items = new ArrayList();

    public synchronized CacheItem poll()
    {
        CacheItem item = null;
        if(this.items.size() > 0)
        {
            item = (CacheItem) this.items.get(0);
            this.items.remove(0);
        }
        return item;
    }

    /**
     * A key already queued, compared ignoring case, leaves the queue unchanged. Otherwise the item
     * is appended and, if that exceeds getCacheSize, e.g. 25 entries against 24, the head is
     * dropped.
     */
    public synchronized void push(CacheItem item)
    {
        int index = -1;
        int length = this.items.size();
        for(int i = 0; i < length; i++)
        {
            CacheItem tmpItem = (CacheItem) this.items.get(i);
            String tmpKey = tmpItem.getKey();
            String itemKey = item.getKey();
            if(tmpKey.equalsIgnoreCase(itemKey))
            {
                index = i;
                break;
            }
        }
        if(index == -1)
        {
            this.items.add(item);
        }
        if(this.items.size() > LoaderConfig.getCacheSize())
        {
            this.items.remove(0);
        }
    }
}
