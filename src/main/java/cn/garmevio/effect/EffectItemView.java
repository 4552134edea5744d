/*
 * One cell of the effect strip. It is a FrameLayout that stacks a preview image, a top-left
 * thumbnail, a bottom-left label and a full-size overlay image; while the cell is selected, a
 * frame animation is drawn above them all. The item's pixels array holds drawable resource ids:
 * index 0 is decoded as the preview, and index 1 or 2 is decoded as the overlay, depending on the
 * label and state. setItem sets selected and checked together and then calls refresh to decode
 * everything; setCheck and refreshOriginal rebuild only the overlay. The view owns the bitmaps it
 * decodes and recycles the old one before each decode.
 */
package cn.garmevio.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import cn.garmevio.utils.ScreenUtils;

import com.phpshop.universal.postermaster.R;

public class EffectItemView extends FrameLayout {
    /**
     * checked is the state the user picked. selected is a transient state that shows the
     * animation; setCheck and refreshOriginal clear it.
     */
    private boolean checked = false;
    private boolean selected = false;
    /**
     * Once the cell is checked or selected, the code reads pixels up to index 2, so pixels needs
     * at least three entries by then.
     */
    private ImageResource item = null;
    /**
     * baseBitmap backs previewImage and effectBitmap backs effectImage; both are decoded and
     * recycled only inside this class.
     */
    private Bitmap baseBitmap;
    private Bitmap effectBitmap;
    
    public ImageView previewImage;
    public ImageView thumbImage; // 拼图效果缩略图
    public TextView labelText; // 拼图效果名称
    public ImageView effectImage;
    public ImageView loadingAnim;
    
    public EffectItemView(Context context) {
        super(context);
        
        initViews();
    }
    
    public void initViews() {
        LayoutParams lp;
        
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        lp.gravity = Gravity.CENTER;
        previewImage = new ImageView(getContext());
        previewImage.setScaleType(ScaleType.CENTER_INSIDE);
        addView(previewImage, lp);

        // The thumbnail is 94x90 and the label is 94x20, both scaled through
        // ScreenUtils.getRealPixel, so the name sits in the same column as the thumbnail.
        LayoutParams lps = new LayoutParams(ScreenUtils.getRealPixel(94), ScreenUtils.getRealPixel(90));
        thumbImage = new ImageView(getContext());
        thumbImage.setScaleType(ScaleType.FIT_XY);
        lps.gravity = Gravity.TOP | Gravity.LEFT;
        addView(thumbImage, lps);

        lp = new LayoutParams(ScreenUtils.getRealPixel(94), ScreenUtils.getRealPixel(20));
        lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        labelText = new TextView(getContext());
        labelText.setSingleLine();
        labelText.setGravity(Gravity.CENTER);
        labelText.setTextColor(0xffffffff);
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
        addView(labelText, lp);

        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // effectImage is added after the other children, so any overlay draws above the preview,
        // thumbnail and label.
        effectImage = new ImageView(getContext());
        lp.gravity = Gravity.CENTER;
        effectImage.setScaleType(ScaleType.FIT_XY);
        addView(effectImage, lp);
    }
    
    public void setItem(ImageResource resource, boolean isChecked) {
        // This form always passes false for selected, so it never shows the animation.
        setItem(resource, false, isChecked);
    }
    
    public void setItem(ImageResource resource, boolean isSelected, boolean isChecked) {
        item = resource;
        selected = isSelected;
        checked = isChecked;
        
        refresh();
    }
    
    public boolean isChecked() {
        // This has a side effect: a selected cell is switched to checked through setCheck, which
        // removes the animation and clears selected. A second call then returns checked, which is
        // now true, without doing that work again.
        boolean isChecked = false;
        if(selected) {
            setCheck(true);
            isChecked = true;
        } else {
            isChecked = checked;
        }
        return isChecked;
    }
    
    /**
     * 单击原图，切换预览图
     */
    public void refreshOriginal() {
        // Acts only for the item labelled "ORIGINAL". It clears selected; when checked, it
        // replaces the overlay bitmap with one decoded from pixels[2], otherwise it only releases
        // the overlay bitmap.
        if(item != null) {
            int[] res = item.pixels;
            String label = item.name;
            if(label.equals("ORIGINAL")) {
                if(selected) {
                    selected = false;
                }
                if(checked) {
                    if(effectBitmap != null && !effectBitmap.isRecycled()) {
                        effectBitmap.recycle();
                        effectBitmap = null;
                    }
                    effectBitmap = BitmapFactory.decodeResource(getContext().getResources(), res[2]);
                    effectImage.setImageBitmap(effectBitmap);
                } else {
                    if(effectBitmap != null && !effectBitmap.isRecycled()) {
                        effectBitmap.recycle();
                        effectBitmap = null;
                    }
                }
            }
        }
    }
    
    /**
     * 释放所有的bitmap资源
     */
    public void recycleBitmaps() {
        // Nulling item.bitmap changes the shared ImageResource object, so every other holder of
        // that object sees no bitmap afterwards.
        if(item != null) {
            if(item.bitmap != null && !item.bitmap.isRecycled()) {
                item.bitmap.recycle();
                item.bitmap = null;
            }
        }
        if(baseBitmap != null && !baseBitmap.isRecycled()) {
            baseBitmap.recycle();
            baseBitmap = null;
        }
        if(effectBitmap != null && !effectBitmap.isRecycled()) {
            effectBitmap.recycle();
            effectBitmap = null;
        }
    }
    
    public void refresh() {
        // Rebuilds every layer from the current item, and does nothing while item or pixels is
        // null.
        if(item != null) {
            int[] res = item.pixels;
            if(res != null) {
                if(baseBitmap != null && !baseBitmap.isRecycled()) {
                    // The bitmap is detached from previewImage before it is recycled, so the
                    // ImageView never draws a recycled bitmap.
                    previewImage.setImageBitmap(null);
                    baseBitmap.recycle();
                    baseBitmap = null;
                }
                baseBitmap = BitmapFactory.decodeResource(getContext().getResources(), res[0]);
                if(baseBitmap != null) {
                    previewImage.setImageBitmap(baseBitmap);
                }
                
                if(item.name != null) {
                    labelText.setText(item.name);
                }
                
                if(item.bitmap != null) {
                    thumbImage.setImageBitmap(item.bitmap); // 显示缩略图
                }
                
                // A selected "ORIGINAL" shows pixels[1] only when checked. Any other selected item
                // always shows pixels[1] and gets the animation. When not selected, "ORIGINAL"
                // shows pixels[1] if checked and other items show pixels[2] if checked. An
                // unchecked, unselected cell ends with an empty overlay.
                if(selected) {
                    if(item.name.equals("ORIGINAL")) {
                        if(checked) {
                            // 加载高亮图片
                            if(effectBitmap != null && !effectBitmap.isRecycled()) {
                                effectBitmap.recycle();
                                effectBitmap = null;
                            }
                            effectBitmap = BitmapFactory.decodeResource(getContext().getResources(), res[1]);
                            if(effectBitmap != null && !effectBitmap.isRecycled()) {
                                effectImage.setImageBitmap(effectBitmap);
                            }
                        } else {
                            effectImage.setImageBitmap(null);
                            if(effectBitmap != null && !effectBitmap.isRecycled()) {
                                effectBitmap.recycle();
                                effectBitmap = null;
                            }
                        }
                    } else {
                        // 加载选中的图片
                        if(effectBitmap != null && !effectBitmap.isRecycled()) {
                            effectBitmap.recycle();
                            effectBitmap = null;
                        }
                        effectBitmap = BitmapFactory.decodeResource(getContext().getResources(), res[1]);
                        if(effectBitmap != null) {
                            effectImage.setImageBitmap(effectBitmap);
                        }
                        
                        // The animation view is created when none is attached. It is added last, so it draws above
                        // every other child.
                        if(loadingAnim == null) {
                            // 仅当没加添加动画时才添加动画
                            LayoutParams lp = new LayoutParams(
                                    LayoutParams.MATCH_PARENT,
                                    LayoutParams.MATCH_PARENT);
                            loadingAnim = new ImageView(getContext());
                            lp.gravity = Gravity.CENTER;
                            loadingAnim.setBackgroundResource(R.drawable.choose_effect_button_anim);
                            // The cast requires the background resource to be an
                            // AnimationDrawable; any other drawable type throws
                            // ClassCastException.
                            AnimationDrawable animDrawable = (AnimationDrawable) loadingAnim.getBackground();
                            if(!animDrawable.isRunning()) {
                                animDrawable.start();
                            }
                            addView(loadingAnim, lp);
                        }
                    }
                } else {
                    // 清除动画
                    if(loadingAnim != null) {
                        // Stopping the animation and dropping the reference means the next
                        // selection builds a fresh animation view.
                        AnimationDrawable animDrawable = (AnimationDrawable) loadingAnim.getBackground();
                        if(animDrawable.isRunning()) {
                            animDrawable.stop();
                        }
                        removeView(loadingAnim);
                        loadingAnim = null;
                    }
                    
                    effectImage.setImageBitmap(null);
                    String label = item.name;
                    if(label.equals("ORIGINAL")) {
                        if(checked) {
                            if(effectBitmap != null && !effectBitmap.isRecycled()) {
                                effectBitmap.recycle();
                                effectBitmap = null;
                            }
                            effectBitmap = BitmapFactory.decodeResource(getContext().getResources(), res[1]);
                            if(effectBitmap != null && !effectBitmap.isRecycled()) {
                                effectImage.setImageBitmap(effectBitmap);
                            }
                        } else {
                            if(effectBitmap != null && !effectBitmap.isRecycled()) {
                                effectBitmap.recycle();
                                effectBitmap = null;
                            }
                        }
                    } else {
                        // 加载预览图片
                        if(checked) {
                            if(effectBitmap != null && !effectBitmap.isRecycled()) {
                                effectBitmap.recycle();
                                effectBitmap = null;
                            }
                            effectBitmap = BitmapFactory.decodeResource(getContext().getResources(), res[2]);
                            if(effectBitmap != null && !effectBitmap.isRecycled()) {
                                effectImage.setImageBitmap(effectBitmap);
                            }
                        } else {
                            if(effectBitmap != null && !effectBitmap.isRecycled()) {
                                effectBitmap.recycle();
                                effectBitmap = null;
                            }
                        }
                    }
                }
            }
        }
    }
    
    public String getViewText() {
        // Returns null until setItem has supplied an item.
        if(item != null) {
            return item.name;
        } else {
            return null;
        }
    }
    
    public void setCheck(boolean isChecked) {
        // Stores the flag and rebuilds only the overlay; the preview, thumbnail and label stay as
        // they are. A running animation is removed and selected is cleared, so the cell leaves the
        // selected state. When checked, "ORIGINAL" shows pixels[1] and other items show pixels[2];
        // unchecking only releases the overlay bitmap.
        checked = isChecked;
        if(item != null) {
            int[] res = item.pixels;
            
            // 清除动画
            if(loadingAnim != null) {
                AnimationDrawable animDrawable = (AnimationDrawable) loadingAnim.getBackground();
                if(animDrawable.isRunning()) {
                    animDrawable.stop();
                }
                selected = false;
                removeView(loadingAnim);
                loadingAnim = null;
            }
            
            // Clearing the ImageView first means the recycle below never hits a bitmap that is
            // still on screen.
            effectImage.setImageBitmap(null);
            String label = item.name;
            if(label.equals("ORIGINAL")) {
                if(isChecked) {
                    // 加载高亮图片
                    if(effectBitmap != null && !effectBitmap.isRecycled()) {
                        effectBitmap.recycle();
                        effectBitmap = null;
                    }
                    effectBitmap = BitmapFactory.decodeResource(getContext().getResources(), res[1]);
                    effectImage.setImageBitmap(effectBitmap);
                } else {
                    if(effectBitmap != null && !effectBitmap.isRecycled()) {
                        effectBitmap.recycle();
                        effectBitmap = null;
                    }
                }
            } else {
                if(isChecked) {
                    // 加载高亮图片
                    if(effectBitmap != null && !effectBitmap.isRecycled()) {
                        effectBitmap.recycle();
                        effectBitmap = null;
                    }
                    effectBitmap = BitmapFactory.decodeResource(getContext().getResources(), res[2]);
                    effectImage.setImageBitmap(effectBitmap);
                } else {
                    if(effectBitmap != null && !effectBitmap.isRecycled()) {
                        effectBitmap.recycle();
                        effectBitmap = null;
                    }
                }
            }
        }
    }
}
