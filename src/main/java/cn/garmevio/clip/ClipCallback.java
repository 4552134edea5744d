/*
 * Gesture callback for the clip page's ZoomView; both hooks do nothing.
 */
package cn.garmevio.clip;

class ClipCallback implements TouchCallback {

	final ClipPage owner;
	ClipCallback(ClipPage owner){
		this.owner = owner;
	}
	
	@Override
	public void onTouchEnd() {
		
	}

	@Override
	public void onTouchStart() {
		
	}


}
