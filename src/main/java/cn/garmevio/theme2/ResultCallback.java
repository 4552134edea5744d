/*
 * Callback receiving a success flag and returning a boolean of its own.
 */
package cn.garmevio.theme2;

public interface ResultCallback {
    boolean onResult(boolean success);
}
