/*
 * Receives whether an ad banner ended up shown (true) or not (false).
 */
package cn.garmevio.recommend;

public interface CallBackListener {

   public abstract void onResult(boolean showing);
}
