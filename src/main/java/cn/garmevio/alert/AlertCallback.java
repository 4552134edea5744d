/*
 * Reports which alert button was tapped, confirm or cancel.
 */
package cn.garmevio.alert;

public interface AlertCallback
{
	public void onConfirm();
	public void onCancel();
}
