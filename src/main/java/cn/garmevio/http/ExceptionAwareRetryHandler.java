package cn.garmevio.http;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * Rules apply in order: retry limit, then non-retriable types, then retriable ones. Any other
 * failure is retried as well, but a POST never is.
 */
public class ExceptionAwareRetryHandler implements HttpRequestRetryHandler {

	static private HashSet retriableExceptions = new HashSet();
	static private HashSet nonRetriableExceptions = new HashSet();
	private final int maxRetries;

	static {
		retriableExceptions.add(NoHttpResponseException.class);
		retriableExceptions.add(UnknownHostException.class);
		retriableExceptions.add(SocketException.class);
	}

	static {
		nonRetriableExceptions.add(InterruptedIOException.class);
		nonRetriableExceptions.add(SSLException.class);
	}

	public ExceptionAwareRetryHandler(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	/**
	 * isInstance also matches subclasses, so a subtype of a listed exception gets the same
	 * treatment.
	 */
	protected boolean containsInstanceOf(HashSet exceptions, Throwable exception) {
		for (Object e : exceptions) {
			if (((Class) e).isInstance(exception)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * @param exception the cause, why the request failed
	 * @param executionCount the number, how often the request was already retried
	 * @param context the context for the request execution
	 * @return true if the request should be retried, false otherwise
	 */
	@Override
	public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
		boolean requestSent = false;
		Boolean sentBoolean = (Boolean) context.getAttribute(ExecutionContext.HTTP_REQ_SENT);
		if (sentBoolean != null) {
			requestSent = sentBoolean.booleanValue();
		}

		boolean retry = false;

		// This is checked first, so even retriable exceptions stop past the limit; e.g. with
		// maxRetries 3, a fourth failed execution is not retried.
		if (executionCount > maxRetries) {
			retry = false; // don't retry
		} else if (containsInstanceOf(nonRetriableExceptions, exception)) {
			retry = false; // never retry
		} else if (containsInstanceOf(retriableExceptions, exception)) {
			retry = true; // retry
		} else if (!requestSent) {
			retry = true; // retry, since the request was not sent
		} else {
			retry = true; // unknown case
		}

		// Do not retry POST
		if (retry && ((HttpUriRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST)).getMethod().equals("POST")) {
			retry = false;
		}

		if (retry) {
			// Blocks the calling thread for 1.5 seconds before the next attempt.
			SystemClock.sleep(1500);
		} else {
			exception.printStackTrace();
		}

		return retry;
	}
}
