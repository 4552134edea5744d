package cn.garmevio.effect;

/**
 * Pair of callbacks for the start and end of a load.
 */
public interface LoadListener {
   void onStart();

   void onEnd();
}
