/*
 * Draws a horizontal carousel of page bitmaps that shrink and fade with distance from the view
 * centre, with a row of page dots below, and moves it by touch and by a repeating auto-scroll
 * timer. Every animation frame runs one loop: onDraw calls updateScroll, which sets scrollX
 * relative to anchorX, then drawItems lays out the two- or three-item window and finds the item
 * nearest the centre. A message to CarouselHandler then either invalidates again or calls
 * snapToNearest. currentIndex changes only after a pass, in applyPendingIndex, which re-anchors
 * the layout and shifts the bitmap window through updateBitmapWindow.
 */
package cn.garmevio.carousel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.garmevio.anim.RepeatingTimer;
import cn.garmevio.anim.Tween;
import cn.garmevio.business.ItemHolder;
import cn.garmevio.business.PageImageData;
import cn.garmevio.log.Logger;
import cn.garmevio.utils.ScreenUtils;

import com.phpshop.universal.postermaster.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CarouselView extends View {
  /**
   * Interval passed to each new RepeatingTimer, shared by all instances; the constructor can lower
   * it to 5000 and ScrollTimerListener sets it back to 8000 on its first tick, which only affects
   * timers created after that.
   */
  static int autoScrollInterval = 8000;
  /**
   * Measured view width, static so that scaleToScreen can use it; it stays 0 until the first
   * onMeasure.
   */
  private static float screenWidth;
  /**
   * Left x of the first item placed by the first layout of any instance, kept across instances; -1
   * means not yet set. startFling uses it to size a fling.
   */
  private static int startOffset = -1;
  /**
   * Bitmaps of the items drawn this pass, left to right from startIndex; they are the same objects
   * as in bitmapCache, and a slot can be null.
   */
  private List windowBitmaps;
  boolean highDensity;
  int currentIndex;
  private Resources resources;
  private Context context;
  private ItemHolder currentItem;
  private Bitmap[] dotBitmaps;
  private Bitmap shadowBitmap;
  private Bitmap currentBitmap;
  private Paint paint;
  private Paint debugPaint;
  /**
   * PageImageData values keyed by Integer page index from 0.
   */
  private HashMap pageData;
  private int pageCount;
  /**
   * Decoded bitmaps keyed by page index: every page when there are at most five, otherwise only
   * the pages within two of the centre page.
   */
  private HashMap bitmapCache;
  /**
   * ItemHolder per page index with the last drawn bounds and distance from centre; entries are
   * created on first use and never removed.
   */
  private HashMap itemMap;
  private boolean hasSoftKeys;
  private float scrollStep;
  private float currentOffset;
  private float lastScrollX;
  private boolean firstLayout;
  /**
   * Left x of the next item to draw; -10000 means nothing has been laid out yet, which makes
   * drawItems compute the starting position.
   */
  private int scrollX;
  /**
   * Left x of the item before the current one, or of the current one at index 0; every frame's
   * movement is applied relative to it.
   */
  private int anchorX;
  private int leadingGap;
  private Tween flingScroller;
  private boolean animating;
  private int highlightAlpha;
  private int flingFrames;
  private int settleFrames;
  private Matrix matrix;
  private float itemWidth;
  private float itemHeight;
  private int itemY;
  private float scaleStep;
  private int targetPosX;
  /**
   * Page at or below which auto-scroll turns back toward higher pages.
   */
  int minIndex;
  private boolean doSnap;
  /**
   * Nearest item found during a pass: [0] its index or -1 for none, [1] its left x;
   * applyPendingIndex consumes it after the pass.
   */
  private int[] pendingIndex_Scroll;
  private float screenHeight;
  private float itemScale;
  private int itemGap;
  /**
   * While nonzero, a pass records no new nearest item; the constructor sets it to the start page
   * and every pass clears it.
   */
  private int indexLocked;
  /**
   * currentIndex as it was at the start of the latest pass, which updateBitmapWindow uses to pick
   * the page to evict.
   */
  private int midIndex;
  private float screenCenterX;
  private float quarterScreenWidth;
  private float dotSpacing;
  private float itemDrawX;
  private float dotStartX;
  private Handler handler;
  private int flingDir;
  private float downTime;
  private float lastMotionX;
  private float upTime;
  private float touchUpX;
  private int minDistance;
  private float touchDownY;
  private float touchDownX;
  private RepeatingTimer timer;
  private float moveDistance;
  private boolean isFlinging;
  /**
   * Remaining fixed-size steps of a fling; 0 during a drag.
   */
  private int flingCountLimit;
  // handler message codes
  static final int FLING = 0;
  static final int MANUSNAP = 1;
  static final int REFLING = 2;
  private float moveX;
  private ItemClickListener itemClickListener;
  private final String logTag;
  private float baseX;
  /**
   * Offset of the latest drag step, 1.5 times the finger movement, applied on a single frame.
   */
  private float totalFrames;
  private boolean debugEnabled;
  private DrawFilter drawFilter;
  private List bitmaps;
  int lastIndex;
  private int viewCount;
  private int startIndex;
  private int cacheFrom;
  private int cacheTo;

  /**
   * Clamps screenID to the last page (an empty map makes it -1 for any non-negative screenID) and
   * starts there; hintOrMenu 1 with subMode 0 shortens the first auto-scroll interval and makes
   * auto-scroll turn back at page 1 instead of 0.
   */
  public CarouselView(Context context, HashMap siteData, int screenID, int hintOrMenu, int subMode) {
    super(context);
    this.logTag = this.getClass().getName();
    this.currentIndex = 0;
    this.itemScale = 0.62F;
    this.indexLocked = 0;
    this.minIndex = 0;
    this.hasSoftKeys = false;
    this.dotBitmaps = new Bitmap[2];
    this.viewCount = 0;
    this.startIndex = 0;
    this.cacheFrom = 0;
    this.cacheTo = 0;
    this.itemGap = 30;
    this.flingDir = 0;
    this.baseX = 0.0F;
    this.scrollStep = ScreenUtils.scaleBy720(20);
    this.currentOffset = this.scrollStep;
    this.scrollX = -10000;
    this.flingFrames = 0;
    this.handler = new CarouselHandler(this);
    this.settleFrames = 0;
    this.highlightAlpha = 0;
    this.debugEnabled = false;
    this.matrix = new Matrix();
    this.paint = new Paint();
    this.scaleStep = 0.1F;
    this.midIndex = 0;
    this.dotSpacing = 0.0F;
    this.dotStartX = 0.0F;
    this.minDistance = 10000;
    this.context = context;
    this.pageData = siteData;
    this.pageCount = siteData.size();
    if(screenID >= this.pageCount) {
      screenID = this.pageCount - 1;
    }

    this.currentIndex = screenID;
    this.indexLocked = screenID;
    if(hintOrMenu == 1 && subMode == 0) {
      autoScrollInterval = 5000;
      this.minIndex = 1;
    }

    this.initView();
  }

  /**
   * Maps a length given for a 720-pixel-wide layout to the measured width, e.g. 100 at width 1080
   * gives 150; before the first measure it gives 0.
   */
  public static int scaleToScreen(int dev_value) {
    return (int)((float)dev_value / 720.0F * screenWidth);
  }

  private Bitmap loadResourceBitmap(Resources resources, int resIdt) {
    return BitmapFactory.decodeResource(resources, resIdt);
  }

  /**
   * An Integer is read as a drawable resource id, a String starting with "/" as a file path and
   * any other non-empty String as an asset name; null, an empty String or any other type gives
   * null.
   */
  private Bitmap loadBitmap(Resources resources, Object imgInfo) {
    Bitmap bitmap = null;
    if(imgInfo != null) {
      if(imgInfo instanceof Integer) {
        bitmap = this.loadResourceBitmap(resources, ((Integer)imgInfo).intValue());
      } else if(imgInfo instanceof String && !imgInfo.toString().equals("")) {
        if(((String)imgInfo).startsWith("/")) {
          bitmap = this.loadFileBitmap((String)imgInfo);
        } else {
          bitmap = this.loadAssetBitmap(resources, (String)imgInfo);
        }
      }
    }

    return bitmap;
  }

  /**
   * An open or decode failure is printed and gives null; the stream is closed whenever it was
   * opened.
   */
  private Bitmap loadAssetBitmap(Resources resources, String assetName) {
    Bitmap bitmap = null;
    InputStream input = null;

    try {
      input = resources.getAssets().open(assetName);
      if(input != null) {
        bitmap = BitmapFactory.decodeStream(input);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if(input != null) {
        try {
          input.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return bitmap;
  }

  private Bitmap loadFileBitmap(String assetName) {
    return BitmapFactory.decodeFile(assetName);
  }

  /**
   * flingCountLimit is the number of scrollStep frames needed to cover mvtype times (half the
   * first centred item's width, plus itemGap, plus half of leadingGap), less withwx already
   * covered. E.g. screenCenterX 360, startOffset 110, itemGap 30, leadingGap 200, mvtype 1, withwx
   * 100 and scrollStep 20 give (250 + 130 - 100) / 20 = 14. The FLING message starts the redraw
   * loop.
   */
  void startFling(int direction, float withwx, int mvtype) {
    this.flingDir = direction;
    this.currentOffset = this.scrollStep;
    this.flingCountLimit = (int)(((this.screenCenterX - (float)startOffset + (float)(this.itemGap + this.leadingGap / 2)) * (float)mvtype - withwx) / this.currentOffset);
    this.isFlinging = true;
    this.doSnap = true;
    this.handler.sendEmptyMessage(FLING);
  }

  /**
   * Stores the item's centre distance from the view centre and keeps the smallest distance in
   * minDistance, which persists across passes. Once the current item is more than
   * quarterScreenWidth - 30 from centre, minDistance is reset so another item can win; a winner
   * other than the current item is recorded unless indexLocked is set. Items are visited left to
   * right and the comparison is strict, so on a tie the earlier item wins.
   */
  private void updateNearestItem(int index, int x, int width) {
    int distance = (int)Math.abs((float)(x + width / 2) - this.screenCenterX);
    ((ItemHolder)this.itemMap.get(index)).setPosition(distance);
    if(index == this.currentIndex && distance > this.quarterScreenWidth - 30.0F) {
      this.minDistance = 10000;
    }

    if(distance < this.minDistance) {
      this.minDistance = distance;
      if(index != this.currentIndex) {
        if(this.indexLocked == 0) {
          this.pendingIndex_Scroll[0] = index;
          this.pendingIndex_Scroll[1] = x;
        }
      }
    }
  }

  /**
   * Sets this frame's scrollX from anchorX in one of three modes: a tween snap while animating,
   * fixed steps of scrollStep in flingDir, or a single drag offset of totalFrames. On the first
   * draw scrollX is left alone so drawItems places items from scratch.
   */
  private void updateScroll(Canvas canvas) {
    if(this.flingScroller != null) {
      if(!this.firstLayout) {
        if(this.animating) {
          // The snap ends once the tween had reached exactly screenCenterX on the previous frame.
          if(this.lastScrollX == this.screenCenterX) {
            this.animating = false;
          }

          // lastScrollX 0 marks a snap that just began, so its first frame moves by 0.
          if(this.lastScrollX == 0.0F) {
            this.lastScrollX = this.flingScroller.getValue();
          }

          // Near the end of the snap the current item is forced fully opaque for this pass.
          if(Math.abs(this.screenCenterX - this.flingScroller.getValue()) < this.quarterScreenWidth / 2.0F) {
            this.highlightAlpha = 255;
          }

          this.currentOffset = this.flingScroller.getValue() - this.lastScrollX;
          this.scrollX = (int)((float)this.anchorX + this.currentOffset);
          this.lastScrollX = this.flingScroller.getValue();
        } else {
          this.currentOffset = this.scrollStep;
          // A drag leaves flingCountLimit and settleFrames at 0, so it takes the else branch once;
          // the next frame arrives here with settleFrames 1, clears it, and with the limit at 0
          // ends isFlinging after one more scrollStep move.
          if(this.flingCountLimit != 0 || this.settleFrames >= 1) {
            if(this.settleFrames == 1) {
              this.settleFrames = 0;
            }

            // With a limit of 14, flingFrames counts 0 to 15, so the fling moves on 16 frames, the
            // last one included.
            if(this.flingFrames > this.flingCountLimit || this.flingCountLimit == 0) {
              this.isFlinging = false;
              this.flingCountLimit = 0;
              this.flingFrames = 0;
            } else {
              ++this.flingFrames;
            }

            this.scrollX = (int)((float)this.anchorX + this.currentOffset * (float)this.flingDir);
          } else {
            ++this.settleFrames;
            this.scrollX = (int)((float)this.anchorX + this.totalFrames);
          }
        }
      }

      this.drawItems(canvas);
      // Once stepping has stopped and the tween is done, a pending doSnap requests centring;
      // otherwise FLING schedules the next frame. With neither, the loop stops until the next
      // touch or tick.
      if(!this.isFlinging && this.flingScroller.isFinished()) {
        if(this.doSnap) {
          this.handler.sendEmptyMessage(MANUSNAP);
        }
      } else {
        this.handler.sendEmptyMessage(FLING);
      }

    }
  }

  /**
   * Lays the window out left to right from scrollX, each item advancing by itemGap plus its scaled
   * width, and records each item's bounds and distance. Stops at the first missing or recycled
   * bitmap, then draws the dots and restores the canvas as after a whole pass.
   */
  private void drawItems(Canvas canvas) {
    if(this.drawFilter == null) {
      this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    canvas.setDrawFilter(this.drawFilter);
    canvas.save();
    // Records the index before applyPendingIndex can change it at the end of this pass.
    this.midIndex = this.currentIndex;

    for(int i = 0; this.viewCount != 0 && i < this.viewCount; ++i) {
      this.currentBitmap = null;
      if(windowBitmaps == null || i >= windowBitmaps.size()) {
        break;
      }

      this.currentBitmap = (Bitmap)windowBitmaps.get(i);
      if(this.currentBitmap == null || this.currentBitmap.isRecycled()) {
        break;
      }

      this.paint.reset();
      int itemPos = i + this.startIndex;
      if(!this.itemMap.containsKey(Integer.valueOf(itemPos))) {
        this.itemMap.put(Integer.valueOf(itemPos), new ItemHolder(this, ScreenUtils.getScreenWidth()));
      }

      int distance = ((ItemHolder)this.itemMap.get(Integer.valueOf(itemPos))).getPosition();
      // Before any distances exist, the item meant to be centred (the first at index 0, otherwise
      // the second) is drawn as if at the centre.
      if(this.firstLayout && i == 0 && this.currentIndex == 0) {
        distance = 0;
      }

      if(this.firstLayout && i == 1 && this.currentIndex != 0) {
        distance = 0;
      }

      // an item that has not been laid out yet still carries its initial distance
      if(i == 0 && distance == ScreenUtils.getScreenWidth()) {
        this.scrollX -= this.leadingGap;
      }

      // Full opacity up to an eighth of the width from centre, 100 beyond a quarter, linear
      // between; e.g. at width 720 a distance of 135 gives 255 - 45 / 90 * 155 = 177.
      int alpha = 0;
      if((float)distance <= this.quarterScreenWidth / 2.0F) {
        alpha = 255;
      } else if((float)distance > this.quarterScreenWidth) {
        alpha = 100;
      } else {
        alpha = (int)(255.0F - ((float)distance - this.quarterScreenWidth / 2.0F) / (this.quarterScreenWidth / 2.0F) * 155.0F);
      }

      // On the first layout at index 0, the second item is drawn at the smallest size and faded.
      if(this.firstLayout && this.currentIndex == 0 && i == 1) {
        distance = (int)screenWidth;
        alpha = 100;
      }

      if(itemPos == this.currentIndex && this.highlightAlpha != 0) {
        alpha = this.highlightAlpha;
        this.highlightAlpha = 0;
      }

      this.paint.setAlpha(alpha);
      // Items are scaled to itemWidth keeping aspect ratio, then shrunk by scaleStep times
      // distance over screenCenterX, at most scaleStep. E.g. a 600-wide bitmap with itemWidth
      // 446.4 scales by 0.744; at distance 180 with screenCenterX 360 it loses 0.05 and is drawn
      // 416 wide.
      this.itemHeight = this.itemWidth * (float)this.currentBitmap.getHeight() / (float)this.currentBitmap.getWidth();
      float scaleX = this.itemWidth / (float)this.currentBitmap.getWidth();
      float scaleY = this.itemHeight / (float)this.currentBitmap.getHeight();
      if((float)distance > this.screenCenterX) {
        scaleX -= this.scaleStep;
        scaleY -= this.scaleStep;
      } else {
        scaleX -= (float)distance / this.screenCenterX * this.scaleStep;
        scaleY -= (float)distance / this.screenCenterX * this.scaleStep;
      }

      int dis_x = (int)((float)this.currentBitmap.getWidth() * scaleX);
      int dis_y = (int)((float)this.currentBitmap.getHeight() * scaleY);
      int y = (int)((screenHeight - (float)dis_y) / 2.0F);
      // First placement only: centres the first item and records startOffset once per process.
      // When the start page is not 0 the first drawn item is its predecessor, so it goes one item
      // width and itemGap left of where a centred itemWidth item would start. The dots' top y is
      // fixed here as well.
      if(this.scrollX == -10000) {
        this.leadingGap = (int)((float)this.currentBitmap.getWidth() * (scaleX - this.scaleStep));
        this.scrollX = (int)((screenWidth - (float)dis_x) / 2.0F);
        if(startOffset == -1) {
          startOffset = this.scrollX;
        }

        if(this.currentIndex != 0) {
          this.leadingGap = dis_x;
          this.scrollX = (int)(this.screenCenterX - this.itemWidth / 2.0F - (float)this.itemGap - (float)dis_x);
        }

        this.itemY = (int)((screenHeight * 2.7F + this.itemHeight) / 4.0F);
      }

      // preI matches startIndex, so anchorX becomes the first drawn item's left x.
      int preI = this.currentIndex - 1 < 0?0:this.currentIndex - 1;
      if(itemPos == preI) {
        this.anchorX = this.scrollX;
      }

      // The shadow behind the current item is stretched to 1.5 times its width and 1.48 times its
      // height and shifted up and left by a quarter of its size.
      if(itemPos == this.currentIndex) {
        this.matrix.reset();
        this.matrix.postScale((float)dis_x / 2.0F * 3.0F / (float)this.shadowBitmap.getWidth(), (float)dis_y / 2.0F * 2.96F / (float)this.shadowBitmap.getHeight());
        this.matrix.postTranslate((float)(this.scrollX - dis_x / 4), (float)(y - dis_y / 4));
        canvas.drawBitmap(this.shadowBitmap, this.matrix, this.paint);
      }

      this.matrix.reset();
      this.matrix.postScale(scaleX, scaleY);
      this.matrix.postTranslate((float)this.scrollX, (float)y);
      this.matrix.preSkew(0.0F, 0.0F);
      canvas.drawBitmap(this.currentBitmap, this.matrix, this.paint);
      if(this.debugEnabled) {
        if(this.debugPaint == null) {
          this.debugPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
          this.debugPaint.setTextSize(30.0F);
          this.debugPaint.setColor(-65536);
        }

        this.debugPaint.setAlpha(alpha);
        // Labels longer than five characters are blanked.
        String label = ((PageImageData)this.pageData.get(Integer.valueOf(itemPos))).getFileIdOrUrl();
        if(label == null || label.length() > 5) {
          label = "";
        }

        canvas.drawText(label, (float)this.scrollX, (float)(y + 30), this.debugPaint);
      }

      ((ItemHolder)this.itemMap.get(Integer.valueOf(itemPos))).setBounds(itemPos, this.scrollX, y, this.scrollX + dis_x, y + dis_y, this.currentOffset);
      this.updateNearestItem(itemPos, this.scrollX, dis_x);
      this.scrollX += this.itemGap + dis_x;
    }

    this.drawDots(canvas);
    // The index switch waits until the whole window is drawn, so every item in this pass uses the
    // same currentIndex.
    this.applyPendingIndex();
    this.indexLocked = 0;
    canvas.restore();
  }

  /**
   * Dots are spaced two dot widths apart and centred as a row of 2n - 1 widths; e.g. 5 pages,
   * 10-pixel dots and width 720 start at (720 - 90) / 2 = 315. Spacing and start are cached after
   * their first nonzero value, and the current page gets dotBitmaps[0].
   */
  private void drawDots(Canvas canvas) {
    if(this.dotSpacing == 0.0F) {
      this.dotSpacing = (float)this.dotBitmaps[0].getWidth();
    }

    if(this.dotStartX == 0.0F) {
      this.dotStartX = (screenWidth - (float)(this.pageCount * 2 - 1) * this.dotSpacing) / 2.0F;
    }

    this.itemDrawX = this.dotStartX;

    for(int j = 0; j < this.pageCount; ++j) {
      if(j == this.currentIndex) {
        canvas.drawBitmap(this.dotBitmaps[0], this.itemDrawX, (float)this.itemY, (Paint)null);
      } else {
        canvas.drawBitmap(this.dotBitmaps[1], this.itemDrawX, (float)this.itemY, (Paint)null);
      }

      this.itemDrawX += this.dotSpacing * 2.0F;
    }

  }

  /**
   * Keeps bitmapCache and windowBitmaps in step with centerIndex. With more than five pages only
   * pages within two of the centre stay decoded: e.g. 8 pages moving from midIndex 3 to 4 recycles
   * page 1 and loads page 6, keeping 2 to 6; no eviction happens while centerIndex is within two
   * of an end. With five or fewer, all pages are decoded once. The window is the centre and its
   * neighbours: two items at either end, three otherwise.
   */
  private void updateBitmapWindow(int centerIndex) {
    if(this.pageCount > 5) {
      int index;
      if(centerIndex > 1 && centerIndex < this.pageCount - 2) {
        // drop the bitmap that fell out of the cached window
        index = -1;
        if(centerIndex > this.midIndex) {
          index = this.midIndex - 2;
        } else if(centerIndex < this.midIndex) {
          index = this.midIndex + 2;
        }

        if(this.bitmapCache.containsKey(Integer.valueOf(index))) {
          Bitmap evicted = (Bitmap)this.bitmapCache.get(Integer.valueOf(index));
          evicted.recycle();
          this.bitmapCache.remove(Integer.valueOf(index));
        }
      }

      this.cacheFrom = centerIndex - 2;
      this.cacheTo = centerIndex + 2;
      if(this.cacheFrom < 0) {
        this.cacheFrom = 0;
      }

      if(this.cacheTo > this.pageCount - 1) {
        this.cacheTo = this.pageCount - 1;
      }

      for(index = this.cacheFrom; index <= this.cacheTo; ++index) {
        if(!this.bitmapCache.containsKey(Integer.valueOf(index))) {
          // Missing data or a failed decode leaves the page out of the cache, so its window slot
          // is null and drawItems stops there.
          Bitmap loaded = this.loadBitmap(this.resources, this.pageData.get(Integer.valueOf(index)) == null?null:((PageImageData)this.pageData.get(Integer.valueOf(index))).getPicture());
          if(loaded != null) {
            this.bitmapCache.put(Integer.valueOf(index), loaded);
          }
        }
      }
    } else if(this.bitmapCache.isEmpty()) {
      for(int page = 0; page < this.pageCount; ++page) {
        Bitmap loaded = this.loadBitmap(this.resources, this.pageData.get(Integer.valueOf(page)) == null?null:((PageImageData)this.pageData.get(Integer.valueOf(page))).getPicture());
        if(loaded != null) {
          this.bitmapCache.put(Integer.valueOf(page), loaded);
        }
      }
    }

    if(centerIndex == 0) {
      this.viewCount = 2;
      this.startIndex = centerIndex;
    } else if(centerIndex == this.pageCount - 1) {
      this.viewCount = 2;
      this.startIndex = centerIndex - 1;
    } else {
      this.viewCount = 3;
      this.startIndex = centerIndex - 1;
    }

    this.bitmaps = new ArrayList();

    for(int slot = 0; slot < this.viewCount; ++slot) {
      Logger.debug(this.logTag, "index:" + (this.startIndex + slot));
      this.bitmaps.add(slot, this.bitmapCache.get(Integer.valueOf(this.startIndex + slot)));
    }

    windowBitmaps = null;
    windowBitmaps = this.bitmaps;
    this.bitmaps = null;
  }

  /**
   * Reads ViewConfiguration.hasPermanentMenuKey by reflection on API 14 and later; below 14 the
   * answer is false.
   */
  private boolean hasPermanentMenuKey() {
    if(Build.VERSION.SDK_INT >= 14) {
      boolean result = false;
      ViewConfiguration config = ViewConfiguration.get(this.context);

      try {
        Method method = ViewConfiguration.get(this.context).getClass().getMethod("hasPermanentMenuKey", new Class[0]);
        result = ((Boolean) method.invoke(config, new Object[0])).booleanValue();
        return result;
      } catch (NoSuchMethodException e) {
        // treated as no permanent menu key
      } catch (IllegalArgumentException e) {
        // treated as no permanent menu key
      } catch (IllegalAccessException e) {
        // treated as no permanent menu key
      } catch (InvocationTargetException e) {
        // treated as no permanent menu key
      }

      return result;
    } else {
      return false;
    }
  }

  /**
   * Order matters: caches and resources must exist before updateBitmapWindow fills the first
   * window, and firstLayout makes the first onDraw place items and start the timer.
   */
  private void initView() {
    this.hasSoftKeys = !this.hasPermanentMenuKey();
    this.bitmapCache = new LinkedHashMap();
    this.itemMap = new LinkedHashMap();
    this.resources = this.context.getResources();
    this.dotBitmaps[0] = this.loadResourceBitmap(this.resources, R.drawable.dot);
    this.dotBitmaps[1] = this.loadResourceBitmap(this.resources, R.drawable.dot2);
    this.shadowBitmap = this.loadResourceBitmap(this.resources, R.drawable.img_shadow);
    this.flingScroller = new Tween();
    windowBitmaps = new ArrayList();
    this.lastIndex = this.pageCount - 1;
    this.setBackgroundResource(R.drawable.intro_page_bg);
    this.updateBitmapWindow(this.currentIndex);
    this.firstLayout = true;
    this.pendingIndex_Scroll = new int[]{-1, 0};
    this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    this.refreshAutoScroll();
  }

  /**
   * Moves the current item's bounds centre to screenCenterX with a tween of duration 80, whose
   * per-frame change updateScroll applies. Within 2 pixels of centre snapping just stops: with
   * screenCenterX 360, a centre at 361 stops and 363 animates.
   */
  final void snapToNearest() {
    this.lastScrollX = 0.0F;
    if(this.itemMap == null) {
      this.targetPosX = (int)this.screenCenterX;
    } else {
      this.currentItem = (ItemHolder)this.itemMap.get(Integer.valueOf(this.currentIndex));
    }

    if(this.currentItem != null) {
      this.targetPosX = (int)((this.currentItem.getLeft() + this.currentItem.getRight()) / 2);
    } else {
      this.targetPosX = (int)this.screenCenterX;
    }

    float delta = 2.0F;
    if((float)this.targetPosX < this.screenCenterX - delta || (float)this.targetPosX > this.screenCenterX + delta) {
      this.flingScroller.start(this.targetPosX, this.screenCenterX, 80L);
      this.flingScroller.setType(516);
      this.animating = true;
      if(this.highDensity) {
        this.postInvalidateDelayed(3L);
      } else {
        this.invalidate();
      }
    } else {
      this.doSnap = false;
      this.currentOffset = this.scrollStep;
    }

    this.currentItem = null;
  }

  /**
   * Makes the recorded nearest item current and re-anchors on the item before it: anchorX is the
   * recorded left x minus itemGap and that item's last drawn width, or the recorded x itself at
   * index 0. E.g. x 400, gap 30 and width 416 give -46. The window then shifts so the next pass
   * starts from the new predecessor.
   */
  private void applyPendingIndex() {
    if(this.pendingIndex_Scroll[0] != -1) {
      this.currentIndex = this.pendingIndex_Scroll[0];
      int ldxBak = this.currentIndex - 1 < 0?0:this.currentIndex - 1;
      if(!this.itemMap.containsKey(Integer.valueOf(ldxBak))) {
        this.itemMap.put(Integer.valueOf(ldxBak), new ItemHolder(this, ScreenUtils.getScreenWidth()));
      }

      this.currentItem = (ItemHolder)this.itemMap.get(Integer.valueOf(ldxBak));
      if(this.currentIndex - 1 < 0) {
        this.anchorX = this.pendingIndex_Scroll[1];
      } else {
        this.anchorX = (int)(this.pendingIndex_Scroll[1] - this.itemGap - this.currentItem.getRight() + this.currentItem.getLeft());
      }

      this.updateBitmapWindow(this.currentIndex);
      this.currentItem = null;
      this.pendingIndex_Scroll[0] = -1;
    }

  }

  /**
   * Creates a fresh, unstarted timer when there are at least two pages; onDraw and touch-up start
   * it. The previous timer is only dropped here, so callers stop a running one first, as
   * onTouchEvent does.
   */
  public void refreshAutoScroll() {
    if(this.pageCount >= 2) {
      this.timer = null;
      this.timer = new RepeatingTimer(autoScrollInterval, new ScrollTimerListener(this));
    }

  }

  /**
   * Recycles every bitmap and stops the timer; with flingScroller null afterwards, updateScroll
   * draws no items. Window bitmaps are the same objects as the cached ones, and the isRecycled
   * checks skip those already recycled.
   */
  public void recycle2() {
    if(this.pageData != null) {
      this.pageData = null;
    }

    if(this.bitmapCache != null) {
      for(Map.Entry entry : (Set<Map.Entry>)this.bitmapCache.entrySet()) {
        if(entry.getValue() != null && !((Bitmap)entry.getValue()).isRecycled()) {
          ((Bitmap)entry.getValue()).recycle();
        }
      }

      this.bitmapCache = null;
    }

    if(this.flingScroller != null) {
      this.flingScroller = null;
    }

    if(windowBitmaps != null) {
      for(Bitmap windowBitmap : (List<Bitmap>)windowBitmaps) {
        if(windowBitmap != null && !windowBitmap.isRecycled()) {
          windowBitmap.recycle();
        }
      }

      windowBitmaps = null;
    }

    if(this.itemMap != null) {
      this.itemMap = null;
    }

    if(this.dotBitmaps != null) {
      for(Bitmap dot : this.dotBitmaps) {
        if(dot != null && !dot.isRecycled()) {
          dot.recycle();
        }
      }

      this.dotBitmaps = null;
    }

    if(this.shadowBitmap != null && !this.shadowBitmap.isRecycled()) {
      this.shadowBitmap.recycle();
      this.shadowBitmap = null;
    }

    if(this.bitmaps != null) {
      for(Bitmap pending : (List<Bitmap>)this.bitmaps) {
        if(pending != null && !pending.isRecycled()) {
          pending.recycle();
        }
      }

      this.bitmaps = null;
    }

    if(this.timer != null) {
      if(!this.timer.isStopped()) {
        this.timer.stop();
      }

      this.timer = null;
    }

    if(this.currentItem != null) {
      this.currentItem = null;
    }

    if(this.currentBitmap != null && !this.currentBitmap.isRecycled()) {
      this.currentBitmap.recycle();
      this.currentBitmap = null;
    }

    if(this.resources != null) {
      this.resources = null;
    }

    if(this.matrix != null) {
      this.matrix = null;
    }

    if(this.paint != null) {
      this.paint = null;
    }

  }

  public int getMidIndex() {
    return this.midIndex;
  }

  /**
   * The timer starts only after the first draw, once items have positions for auto-scroll to move.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    this.updateScroll(canvas);
    if(this.firstLayout) {
      this.firstLayout = false;
      if(this.timer != null) {
        this.timer.start();
      }
    }

  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
  }

  /**
   * Derives every size field from the measured size: item width is 62% of the view width, cut by
   * 10% with soft keys and again for some exact sizes, by 20% at 1536 wide and 2048 high.
   * itemHeight here bounds the touch band until drawItems replaces it using the bitmap's aspect
   * ratio. At 1440 by 2560, highDensity delays redraws and scrollStep grows.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    screenWidth = (float)MeasureSpec.getSize(widthMeasureSpec);
    this.screenCenterX = screenWidth / 2.0F;
    this.quarterScreenWidth = screenWidth / 4.0F;
    this.itemWidth = screenWidth * this.itemScale;
    this.screenHeight = (float)MeasureSpec.getSize(heightMeasureSpec);
    this.itemHeight = this.screenHeight * this.itemScale;
    if(this.hasSoftKeys) {
      this.itemWidth *= 0.9F;
    }

    if(this.screenHeight == 800.0F && screenWidth == 480.0F) {
      this.itemWidth *= 0.9F;
    } else if(this.screenHeight == 1280.0F && screenWidth == 800.0F) {
      this.itemWidth *= 0.9F;
    } else if(this.screenHeight == 1800.0F && screenWidth == 1080.0F) {
      this.itemWidth *= 0.9F;
    } else if(this.screenHeight == 1920.0F && screenWidth == 1152.0F) {
      this.itemWidth *= 0.9F;
    } else if(this.screenHeight == 2560.0F && screenWidth == 1536.0F) {
      this.itemWidth *= 0.9F;
    } else if(this.screenHeight == 2048.0F && screenWidth == 1536.0F) {
      this.itemWidth *= 0.8F;
    }

    if(this.screenHeight == 2560.0F && screenWidth == 1440.0F) {
      this.highDensity = true;
      this.scrollStep = ScreenUtils.scaleBy720(28);
    }

    Logger.debug(this.logTag, "screenH=" + this.screenHeight + ",screenW=" + screenWidth + ",disW=" + this.itemWidth);
  }

  /**
   * Action codes 0, 2 and 1 are ACTION_DOWN, ACTION_MOVE and ACTION_UP. A down outside the
   * vertical band of an item returns false, so the view gets no further events from that gesture.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    boolean yesNo = true;
    if(event.getAction() == 0) {
      this.touchDownX = event.getX();
      this.touchDownY = event.getY();
      if(this.touchDownY < (this.screenHeight - this.itemHeight) / 2.0F || this.touchDownY > (this.screenHeight + this.itemHeight) / 2.0F) {
        yesNo = false;
      } else {
        // A press inside the band pauses auto-scroll by replacing the timer with a fresh unstarted
        // one; the up event starts it.
        this.downTime = (float)System.nanoTime();
        if(this.timer != null) {
          this.timer.stop();
        }

        this.refreshAutoScroll();
      }
    } else if(event.getAction() == 2) {
      this.moveX = event.getX();
      // The first move only seeds lastMotionX; later moves act once they are more than 5 pixels
      // from it, storing 1.5 times that movement in totalFrames and asking for one redraw, e.g.
      // 300 to 320 gives 30.
      if(this.lastMotionX == 0.0F) {
        this.lastMotionX = this.moveX;
        this.baseX = this.touchDownX;
      } else {
        this.baseX = this.lastMotionX;
      }

      if(this.moveX - this.lastMotionX > 0.0F) {
        this.flingDir = 1;
      } else {
        this.flingDir = -1;
      }

      if(Math.abs(this.lastMotionX - this.moveX) > 5.0F) {
        this.lastMotionX = this.moveX;
        if(this.itemMap != null && !this.itemMap.isEmpty() && this.itemMap.containsKey(Integer.valueOf(this.currentIndex))) {
          // The drag is ignored while the first page's item already reaches past the right edge,
          // or the last page's item past the left edge.
          if(this.currentIndex != 0 || ((ItemHolder)this.itemMap.get(Integer.valueOf(this.currentIndex))).getRight() <= screenWidth) {
            if(this.currentIndex != this.lastIndex || ((ItemHolder)this.itemMap.get(Integer.valueOf(this.currentIndex))).getLeft() >= 0) {
              this.flingCountLimit = 0;
              this.isFlinging = true;
              this.doSnap = false;
              this.totalFrames = (this.moveX - this.baseX) * 1.5F;
              this.handler.sendEmptyMessage(REFLING);
            }
          }
        }
      }
    } else if(event.getAction() == 1) {
      // A swipe of more than 5 pixels within 0.5 s flings one item, unless it points past either
      // end; its direction comes from the last move event. Shorter than a third of the width,
      // withwx is scaleToScreen(100) minus the movement, with a rightward movement over
      // scaleToScreen(100) replaced by scaleToScreen(-50), so 120 at width 720 gives 150. Longer
      // leftward swipes use mvtype 2.
      this.touchUpX = (float)((int)event.getX());
      this.upTime = (float)System.nanoTime();
      this.moveDistance = Math.abs(this.touchUpX - this.touchDownX);
      this.lastMotionX = 0.0F;
      if(this.moveDistance > 5.0F && this.upTime - this.downTime <= 5.0E8F) {
        if(this.currentIndex != 0 || this.flingDir != 1) {
          if(this.currentIndex != this.lastIndex || this.flingDir != -1) {
            if(this.moveDistance < screenWidth / 3.0F) {
              float minId = this.touchUpX - this.touchDownX;
              if(this.flingDir == 1 && minId > (float)scaleToScreen(100)) {
                minId = (float)scaleToScreen(-50);
              }

              this.startFling(this.flingDir, (float)scaleToScreen(100) - minId, 1);
            } else {
              this.startFling(this.flingDir, (float)scaleToScreen(100) - (this.touchUpX - this.touchDownX), this.flingDir == 1?1:2);
            }
          }
        }
      }

      if(this.timer != null) {
        this.timer.start();
      }

      // Under 5 pixels is a tap, reported only when the down point is inside the current item's
      // last bounds; any other release snaps through the FLING loop, including exactly 5 pixels.
      if(this.moveDistance < 5.0F) {
        if(this.itemMap.containsKey(Integer.valueOf(this.currentIndex))) {
          ItemHolder ldx = (ItemHolder)this.itemMap.get(Integer.valueOf(this.currentIndex));
          if(this.touchDownX > (float)ldx.getLeft() && this.touchDownX < (float)ldx.getRight() && this.touchDownY > (float)ldx.getTop() && this.touchDownY < (float)ldx.getBottom()) {
            this.itemClickListener.onItemClick(this.currentIndex, (int)(ldx.getRight() - ldx.getLeft()), (int)(ldx.getBottom() - ldx.getTop()));
          }
        }
      } else {
        this.doSnap = true;
        this.handler.sendEmptyMessage(FLING);
      }
    }

    return yesNo;
  }

  public void setDebug(boolean debugEnabled) {
    this.debugEnabled = debugEnabled;
  }

  /**
   * Sets the listener that receives taps on the current item with its index and drawn size.
   */
  public void setOnTouchListener(ItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }
}
