package cn.garmevio.intro;

/**
 * Told when the user leaves an intro or help page.
 */
public interface IntroListener {
    void onIntroFinished();
}
