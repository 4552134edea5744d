package cn.garmevio.share2;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayDeque;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;

import cn.garmevio.Launcher;
import cn.garmevio.jane.MainActivity;
import cn.garmevio.utils.FileUtils;

/** What the share tests do over and over: start the app, write a saved picture, look into the screen. */
public class Flows {
    public static MainActivity start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        Launcher.launch(intent);
        return MainActivity.instance;
    }

    /** A JPEG (or GIF, by the name's suffix) as an editor would have saved it. */
    public static String picture(String name, int w, int h) throws Exception {
        File f = new File(FileUtils.getSdcardPath() + "PocoJane/test/" + name);
        f.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, 0xff8040);
        ImageIO.write(img, name.substring(name.lastIndexOf('.') + 1), f);
        return f.getPath();
    }

    /** The last view of that class on screen (the topmost page), or null. */
    public static <T> T find(View root, Class<T> c) {
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(root);
        T last = null;
        while (!queue.isEmpty()) {
            View v = queue.poll();
            if (c.isInstance(v)) last = c.cast(v);
            if (v instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) queue.add(((ViewGroup) v).getChildAt(i));
        }
        return last;
    }

    public static <T> T onScreen(Class<T> c) {
        return find(MainActivity.instance.getWindow().getDecorView(), c);
    }

    /** Waits (up to 30 s) for what a failed network call brings about, running the main looper meanwhile. */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) pause(100);
    }

    /** Lets worker threads finish while the main looper runs. */
    public static void pause(long ms) throws Exception {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(100);
            Launcher.runLooper(100);
        }
    }
}
