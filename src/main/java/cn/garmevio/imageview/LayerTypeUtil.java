/*
 * Switches a view between software and hardware layer rendering by looking up the View layer-type
 * constant and the setLayerType method through reflection, then invoking it with a null paint. If
 * the lookup or call fails, nothing happens, because every Throwable is swallowed. ZoomImageView
 * uses the software layer for GIF playback through Movie and the hardware layer for still bitmaps.
 */
package cn.garmevio.imageview;

import android.graphics.Paint;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class LayerTypeUtil {
    //启用软件渲染
    public static void enableSoftwareLayer(View view) {
        try {
            Field field = View.class.getField("LAYER_TYPE_SOFTWARE");
            if(field != null) {
                int value = field.getInt(null);
                Method method = View.class.getMethod("setLayerType", new Class[]{ int.class, Paint.class });
                if(method != null) {
                    method.invoke(view, value, null);
                }
            }
        }
        catch(Throwable e) {
        }
    }

    //启用硬件渲染
    public static void enableHardwareLayer(View view) {
        try {
            Field field = View.class.getField("LAYER_TYPE_HARDWARE");
            if(field != null) {
                int value = field.getInt(null);
                Method method = View.class.getMethod("setLayerType", new Class[]{ int.class, Paint.class });
                if(method != null) {
                    method.invoke(view, value, null);
                }
            }
        }
        catch(Throwable e) {
        }
    }
}
