/*
 * Adapts RegisterSubmitListener to RegisterDialog by passing each submitted user and password
 * straight to its register method.
 */
package cn.garmevio.share3;

class RegisterSubmitBridge implements RegisterSubmitListener {
	final RegisterDialog registerDialog;

	RegisterSubmitBridge(RegisterDialog registerDialog) {
		this.registerDialog = registerDialog;
	}

	@Override
	public void onSubmit(String user, String password) {
		this.registerDialog.register(user, password);
	}
}
