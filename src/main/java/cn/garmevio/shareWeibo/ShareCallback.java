package cn.garmevio.shareWeibo;

/**
 * Share and bind events that ShareManager (through MessageHandler), MainActivity, the share3
 * dialogs and the share pages report. A listener overrides only the events it reacts to.
 */
public interface ShareCallback
{
	/** A bind finished (or was dropped) and the share can go on. */
	default void onBindFinished() {}

	/** A bind, or the upload to the share server, failed. */
	default void onBindError() {}

	default void onShareSuccess() {}

	default void onShareFailed() {}

	/** The same content was already shared to this platform. */
	default void onContentRepeat() {}

	/** The share to the platform starts: the sharing state is shown. */
	default void onShareStart() {}

	/** The upload to the share server starts. */
	default void onSendStart() {}

	/** The upload to the share server ended. */
	default void onSendFinish() {}

	/** A login, register or bind dialog was closed without a result. */
	default void onDialogClosed() {}

	/** The share server's show_id for the upload. */
	default void onBindType(int showId) {}

	/** The share link the server returned for a platform. */
	default void onShareError(int shareType, String message) {}

	default void onProgress(long uploaded, long total) {}
}
