/*
 * Wraps an HTTP entity so its content is read through gzip decompression.
 */
package cn.garmevio.http;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

class GzipResponseEntity extends HttpEntityWrapper {
    @Override
	public InputStream getContent() {
        try {
			// GZIPInputStream reads the gzip header in its constructor, so a body that is not gzip
			// fails here rather than on the first read; the error is rethrown as it is.
			return new GZIPInputStream(this.wrappedEntity.getContent());
		} catch (Throwable localThrowable) {
            throw sneakyThrow(localThrowable);
        }
    }

    @Override
	public long getContentLength() {
        // The decompressed size isn't known in advance, and -1 is HttpEntity's value for an
        // unknown length.
        return -1L;
    }

    public GzipResponseEntity(HttpEntity entity) {
        super(entity);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
