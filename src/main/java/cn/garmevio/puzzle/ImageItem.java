/*
 * Per-image state for one puzzle slot: its bitmaps, bounds and placement points, plus offset,
 * rotation and scale adjustments.
 */
package cn.garmevio.puzzle;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import cn.garmevio.effect.FontItem;

/**
 * 单个图片
 */
public class ImageItem
{
    int groupIndex;

    // 贴图区域的边界
    Rect bounds = null;

    Bitmap thumbnail;

    int index = -1;
    Bitmap bitmap;

    // 贴图区域所在的四个点
    PointF[] points;

    int offsetX = 0;
    int offsetY = 0;
    // 图片角度
    int rotation = 0;
    // 图片缩放系数
    float scale = 1.0f;

    float threshold = 0.1f;

    boolean enabled = false;

    FontItem source;
}
