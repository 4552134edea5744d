/*
 * Callbacks a share dialog's owner receives: share start, result codes, the sent text, and close.
 */
package cn.garmevio.share.dialog;

public abstract interface ShareCallback 
{
	public abstract void onShareStart();
	public abstract void onResult(int code);
	public abstract void onResultMessage(int code, String message);
	public abstract void onSendText(String tag);	//分享的文字
	public abstract void onClose();
}
