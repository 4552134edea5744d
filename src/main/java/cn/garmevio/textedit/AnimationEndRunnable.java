/*
 * Runs on the main looper once the slide has ended and passes the stored text item to the owner's
 * applyText.
 */
package cn.garmevio.textedit;

class AnimationEndRunnable implements Runnable {
	final AnimationEndListener listener;
	private final TextItem2 textInfo;

	AnimationEndRunnable(AnimationEndListener listener, TextItem2 textInfo) {
		this.listener = listener;
		this.textInfo = textInfo;
	}

	@Override
	public void run() {
		listener.owner.applyText(textInfo);
	}
}
