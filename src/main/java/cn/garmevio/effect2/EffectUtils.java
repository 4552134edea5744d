/*
 * Runs named photo filters on Android bitmaps, driven by two static tables that callers fill
 * before use. A display name is mapped to a group key by toFilterKey, and the key selects a list
 * of effect steps from effectGroups. applyEffectItem runs those steps in order, each step through
 * applyNamedBlendEffect and applyBlendEffect, which turn a step's name into a numeric effect id
 * and apply it at the step's opacity. Most methods recycle bitmaps they replace, so a caller must
 * use the returned bitmap and must not reuse the one it passed in.
 */
package cn.garmevio.effect2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;

import cn.garmevio.image.BitmapFilters;
import cn.garmevio.log.Logger;
import cn.garmevio.model.EffectInfo;
import cn.garmevio.model.EffectItem;

import java.util.HashMap;
import java.util.List;

public class EffectUtils {
    /**
     * Holds EffectInfo entries; findEffectIndex and applyEffectAt search and index it by position,
     * and no code here assigns it.
     */
    public static List effectItems;
    /**
     * Maps group keys from toFilterKey (such as "F1") to lists of EffectItem steps;
     * applyEffectItem reads it without a null check, so it must be filled first.
     */
    public static HashMap effectGroups;

    /**
     * Linear search that returns the position of the first entry whose name equals str, or -1 for
     * a null name, a null or empty list, or no match.
     */
    public static int findEffectIndex(String str) {
        int i = -1;
        if (str != null) {
            if (!(effectItems == null || effectItems.size() <= 0)) {
                for (int i2 = 0; i2 < effectItems.size(); i2++) {
                    if (((EffectInfo) effectItems.get(i2)).name.equals(str)) {
                        return i2;
                    }
                }
            }
        }
        return i;
    }

    /**
     * Returns the input unchanged when the list is unset, the bitmap is null or recycled, or i is
     * out of range, so an index of -1 from findEffectIndex is a no-op.
     */
    public static Bitmap applyEffectAt(Context context, Bitmap bitmap, int i) {
        if (effectItems != null && bitmap != null && !bitmap.isRecycled() && i >= 0 && i < effectItems.size()) {
            EffectInfo effectInfo = (EffectInfo) effectItems.get(i);
            Logger.debug("EFFVIEW", "EffectItem==>" + effectInfo.name);
            // May become null, for example for the "ORIGINAL" entry, whose group key is empty.
            bitmap = applyEffectItem(context, bitmap, effectInfo);
        }
        return bitmap;
    }

    /**
     * Here i is an effect id from effectTypeId and i2 is an opacity; id 0 returns the input bitmap
     * untouched.
     */
    public static Bitmap applyBlendEffect(Context context, Bitmap bitmap, Bitmap bitmap2, int i, int i2) {
        Logger.debug("EFFVIEW", "colors==>" + i);
        if (i != 0) {
            // The sharpen branch recycles the input, so after this call the caller's reference to
            // it is no longer usable.
            if (i == 12292) {
                // Sharpening uses the opacity value as its strength
                Bitmap sharpened = BitmapFilters.sharpenImage(bitmap, i2);
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = sharpened;
                } else {
                    bitmap.recycle();
                    bitmap = sharpened;
                }
            } else if (i2 >= 100) {
                bitmap = ImageEffects.applyEffect(context, i, bitmap);
            } else {
                // Below 100 the effect result is mixed with bitmap2 at strength i2; with opacity
                // 60, for example, blendWithAlpha(base, effected, 60) is used and the intermediate
                // effected bitmap is freed.
                Bitmap applyEffect = ImageEffects.applyEffect(context, i, bitmap);
                Bitmap blendWithAlpha = ImageEffects.blendWithAlpha(bitmap2, applyEffect, i2);
                applyEffect.recycle();
                bitmap = blendWithAlpha;
            }
        }
        return bitmap;
    }

    public static Bitmap applyNamedBlendEffect(Context context, Bitmap bitmap, Bitmap bitmap2, String str, int i) {
        return applyBlendEffect(context, bitmap, bitmap2, effectTypeId(str), i);
    }

    // Applies every effect of the item's group in turn; returns null when the item has no group
    public static Bitmap applyEffectItem(Context context, Bitmap bitmap, EffectInfo effectInfo) {
        // Also returns null for a null or recycled bitmap, or a name whose key is empty or
        // unknown, so a null result does not always mean a missing group.
        if (effectInfo == null || bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        String filterKey = toFilterKey(effectInfo.name);
        Logger.debug("EFFVIEW", "key==>" + filterKey);
        if (filterKey == null || filterKey.equals("")) {
            return null;
        }
        List list = (List) effectGroups.get(filterKey);
        Logger.debug("EFFVIEW", "key==>" + filterKey);
        if (list == null) {
            return null;
        }
        // Bitmaps in another pixel format are first copied to ARGB_8888 and the original is
        // recycled.
        if (bitmap.getConfig() != Config.ARGB_8888) {
            Bitmap converted = bitmap.copy(Config.ARGB_8888, true);
            if (!(bitmap == null || bitmap.isRecycled())) {
                bitmap.recycle();
                Logger.debug("COLOR", "转换成8888");
            }
            bitmap = converted;
        }
        // This untouched snapshot is the blend base for every partial-opacity step, so each such
        // step is mixed with the image as it was before the loop, not with the previous step's
        // output.
        Bitmap copy = bitmap.copy(Config.ARGB_8888, true);
        Logger.debug("EFFVIEW", "copy==>");
        for (int i = 0; i < list.size(); i++) {
            EffectItem effect = (EffectItem) list.get(i);
            Logger.debug("EFFVIEW", "eff.effect==>" + i + "=" + effect.effectName);
            Logger.debug("EFFVIEW", "eff.opacity==>" + i + "=" + effect.opacity);
            if (effect.effectName != null && effect.effectName.length() > 0) {
                Bitmap result = applyNamedBlendEffect(context, bitmap, copy, effect.effectName, effect.opacity);
                // The input is recycled only when the step made a new bitmap; the equals check
                // keeps id 0 steps from freeing the bitmap they return, and the isRecycled check
                // skips the sharpen case, which has already freed it.
                if (!(bitmap == null || bitmap.isRecycled() || result == null || result.isRecycled() || result.equals(bitmap))) {
                    Logger.debug("COLOR", "原图");
                    bitmap.recycle();
                }
                bitmap = result;
            }
        }
        if (!(copy == null || copy.isRecycled())) {
            copy.recycle();
        }
        return bitmap;
    }

    /**
     * Sharpens at a fixed strength of 50 and recycles the input, returning the new bitmap, or null
     * for a null or recycled input.
     */
    public static Bitmap shrinkAndRecycle(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap sharpenImage = BitmapFilters.sharpenImage(bitmap, 50);
        bitmap.recycle();
        return sharpenImage;
    }

    // Replaces the color of every non-transparent pixel while keeping its alpha
    public static final Bitmap tintBitmap(Bitmap bitmap, int i) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] iArr = new int[height * width];
        int red = Color.red(i);
        int green = Color.green(i);
        int blue = Color.blue(i);
        bitmap.getPixels(iArr, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Only pixels that are exactly 0 stay as they are; any other pixel, even one with zero
        // alpha but nonzero color bits, gets the new color.
        for (int i2 = 0; i2 < iArr.length; i2++) {
            int i3 = iArr[i2];
            if (i3 != 0) {
                // The arithmetic shift sign-extends, but the next shift by 24 drops those bits:
                // 0x80FF0000 gives 0xFFFFFF80 here and 0x80000000 again below, so the alpha is
                // kept.
                i3 = (i3 & -16777216) >> 24;
                i3 = (((i3 << 24) | (red << 16)) | (green << 8)) | blue;
            }
            iArr[i2] = i3;
        }
        return Bitmap.createBitmap(iArr, width, height, Config.ARGB_8888);
    }

    /**
     * Both inputs are copied to mutable ARGB_8888 before compositing, and the blend mode name is
     * turned into a numeric code.
     */
    public static Bitmap blendBitmaps(Bitmap bitmap, Bitmap bitmap2, int i, String str, float f) {
        int blendModeCode = blendModeCode(str);
        bitmap = bitmap.copy(Config.ARGB_8888, true);
        bitmap2 = bitmap2.copy(Config.ARGB_8888, true);
        // The fraction f becomes an alpha of 0 to 255, cut toward zero; f = 0.5 gives 127.
        return BitmapFilters.compositeWithAlpha(bitmap, bitmap2, i, blendModeCode, (int) (255.0f * f));
    }

    /**
     * Maps a display name to an effectGroups key; "ORIGINAL" gives an empty key, and an unknown
     * name is logged and gives null.
     */
    public static String toFilterKey(String str) {
        if (str.equals("ORIGINAL")) {
            return "";
        }
        if (str.equals("OLINA")) {
            return "F1";
        }
        if (str.equals("SARAH")) {
            return "F2";
        }
        if (str.equals("LISA")) {
            return "F3";
        }
        if (str.equals("BRETT")) {
            return "F4";
        }
        if (str.equals("ANNE")) {
            return "R1";
        }
        if (str.equals("ROSE")) {
            return "R2";
        }
        if (str.equals("CARRIE")) {
            return "R3";
        }
        if (str.equals("TESS")) {
            return "M1";
        }
        if (str.equals("EMMA")) {
            return "M2";
        }
        if (str.equals("JENNIE")) {
            return "M3";
        }
        if (str.equals("KATE")) {
            return "G1";
        }
        if (str.equals("SUE")) {
            return "G2";
        }
        if (str.equals("HELEN")) {
            return "G3";
        }
        if (str.equals("GINA")) {
            return "G4";
        }
        if (str.equals("NINA")) {
            return "W1";
        }
        Logger.fail("without+type:" + str);
        return null;
    }

    /**
     * Turns a blend mode name into the code passed to compositeWithAlpha; two names share code 33,
     * and an unknown name is logged and gives -1.
     */
    private static int blendModeCode(String str) {
        if (str.equals("颜色加深")) {
            return 8;
        }
        if (str.equals("颜色减淡")) {
            return 9;
        }
        if (str.equals("变暗")) {
            return 20;
        }
        if (str.equals("差值")) {
            return 26;
        }
        if (str.equals("排除")) {
            return 29;
        }
        if (str.equals("强光")) {
            return 30;
        }
        if (str.equals("变亮") || str.equals("线性变亮")) {
            return 33;
        }
        if (str.equals("线性光")) {
            return 34;
        }
        if (str.equals("正片叠底")) {
            return 38;
        }
        if (str.equals("叠加")) {
            return 41;
        }
        if (str.equals("滤色")) {
            return 45;
        }
        if (str.equals("柔光")) {
            return 46;
        }
        if (str.equals("亮光")) {
            return 59;
        }
        if (str.equals("线性减淡")) {
            return 61;
        }
        if (str.equals("线性加深")) {
            return 62;
        }
        if (str.equals("点光")) {
            return 60;
        }
        if (str.equals("正常")) {
            return 1;
        }
        Logger.fail("without+blend:" + str);
        return -1;
    }

    /**
     * Turns an effect step name into the id used by applyBlendEffect; "原图" gives 0, which
     * applyBlendEffect treats as no effect, and "锐化" gives 12292, the id that takes the sharpen
     * branch.
     */
    private static int effectTypeId(String str) {
        if (str.equals("原图")) {
            return 0;
        }
        if (str.equals("胶片")) {
            return 8193;
        }
        if (str.equals("日系风")) {
            return 8196;
        }
        if (str.equals("橄榄青")) {
            return 8232;
        }
        if (str.equals("反转片")) {
            return 8235;
        }
        if (str.equals("文艺")) {
            return 8247;
        }
        if (str.equals("华丽重彩")) {
            return 8229;
        }
        if (str.equals("乡村")) {
            return 8233;
        }
        if (str.equals("青绿")) {
            return 8238;
        }
        if (str.equals("LOMO")) {
            return 8194;
        }
        if (str.equals("颜色鲜艳")) {
            return 8213;
        }
        if (str.equals("美食特效")) {
            return 8231;
        }
        if (str.equals("美白嫩肤")) {
            return 8220;
        }
        if (str.equals("夏日风")) {
            return 8234;
        }
        if (str.equals("绿野")) {
            return 8245;
        }
        if (str.equals("记忆")) {
            return 8237;
        }
        if (str.equals("黑白人像")) {
            return 8342;
        }
        if (str.equals("魔幻紫色")) {
            return 8217;
        }
        if (str.equals("厚重黄")) {
            return 8250;
        }
        if (str.equals("黑白纪实")) {
            return 8243;
        }
        if (str.equals("暗角魅蓝")) {
            return 8214;
        }
        if (str.equals("HDR轻")) {
            return 8223;
        }
        if (str.equals("老照片")) {
            return 8195;
        }
        if (str.equals("古典黄")) {
            return 8221;
        }
        if (str.equals("黑白素描")) {
            return 8202;
        }
        if (str.equals("牛皮纸")) {
            return 8197;
        }
        if (str.equals("老旧黑白")) {
            return 8203;
        }
        if (str.equals("往时回忆")) {
            return 8206;
        }
        if (str.equals("渲染溢光")) {
            return 8204;
        }
        if (str.equals("小资绿")) {
            return 8198;
        }
        if (str.equals("小资黄")) {
            return 8199;
        }
        if (str.equals("HDR红")) {
            return 8215;
        }
        if (str.equals("怀旧蓝")) {
            return 8222;
        }
        if (str.equals("色彩明亮")) {
            return 8230;
        }
        if (str.equals("黑白漏光")) {
            return 8240;
        }
        if (str.equals("纯白")) {
            return 8236;
        }
        if (str.equals("雅淡")) {
            return 8239;
        }
        if (str.equals("粉红世界")) {
            return 8241;
        }
        if (str.equals("迷幻浅蓝")) {
            return 8242;
        }
        if (str.equals("夕阳")) {
            return 8210;
        }
        if (str.equals("浓墨")) {
            return 8244;
        }
        if (str.equals("哑光绿")) {
            return 8246;
        }
        if (str.equals("朴素")) {
            return 8249;
        }
        if (str.equals("去紫边")) {
            return 12291;
        }
        if (str.equals("锐化")) {
            return 12292;
        }
        // An unknown name is logged and gives -1, which is neither 0 nor 12292, so
        // applyBlendEffect passes it on to ImageEffects.applyEffect.
        Logger.fail("without+effect:" + str);
        return -1;
    }
}
