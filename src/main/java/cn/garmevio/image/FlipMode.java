package cn.garmevio.image;

/**
 * How a picture is mirrored when drawn: left-right (HORIZONTAL) or top-bottom (VERTICAL). A null
 * ImageState.flip draws it as it is.
 */
public enum FlipMode {
    HORIZONTAL,
    VERTICAL
}
