/*
 * Writes thumbnails to a cache directory through a queue drained by one background ThumbWriter.
 * start2 makes a fresh queue, sets running and starts the writer. enqueue and poll are
 * synchronized on the class so producers and the writer can share the queue. stop only clears
 * running; the writer then empties and drops the queue. saveThumb encodes a bitmap as PNG and
 * stores it as key.img under getThumbDir.
 */
package cn.garmevio.recommend;

import android.graphics.Bitmap;

import cn.garmevio.imageloader.CachedBitmap;
import cn.garmevio.utils.ScreenUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ThumbCache {
    public static boolean running = false;
    /**
     * Null until start2 runs and set back to null when the writer stops, so enqueue needs a
     * started cache.
     */
    public static ArrayList queue;
    /**
     * The item the writer is saving now, or null.
     */
    public static CachedBitmap current = null;
    
    public static void start2()
    {
        queue = new ArrayList();
        running = true;
        ThumbWriter writer = new ThumbWriter();
        Thread thread = new Thread(writer);
        thread.start();
    }

    public static void stop()
    {
        running = false;
    }

    public static synchronized void enqueue(CachedBitmap item)
    {
        queue.add(item);
    }

    public static synchronized CachedBitmap poll()
    {
        CachedBitmap item = null;
        if (queue.size() > 0)
        {
            // Takes the oldest item, so thumbnails are saved in arrival order.
            item = (CachedBitmap)queue.get(0);
            queue.remove(0);
        }
        return item;
    }

    public static String getThumbDir()
    {
    	String path = ScreenUtils.getStoragePath() + "/PocoJane/appdata/recommend/thumbs";
    	File file = new File(path);
    	// The directory is created on demand, so callers can write into the returned path at once.
    	if(!file.exists()) file.mkdirs();
    	
    	return path;
    }

    
    public static void saveThumb(Bitmap bitmap, String key)
    {
        
        String dir = ThumbCache.getThumbDir();
        ByteArrayOutputStream vBos = null;
        vBos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, vBos);
        byte[] data = vBos.toByteArray();
        
        try {
			vBos.close();
		} catch (IOException e1) {
		}
        if (data != null)
        {
            // An existing file for the same key is overwritten; write errors are ignored.
            String path = dir + "/" + key + ".img";
						
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(new File(path));
				DataOutputStream dout = new DataOutputStream(out);
		        
		        dout.write(data);
		        dout.flush();
		        dout.close();
			} catch (FileNotFoundException e) {
				
			} catch (IOException e) {				
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
			}
            
        }
    }
    
}
