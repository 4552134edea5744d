package cn.garmevio.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A multipart/form-data body that tells its ProgressListener how many bytes have been written.
 */
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {
    private final ProgressListener listener;

    public MultipartEntity(ProgressListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        super.writeTo(new FilterOutputStream(outstream) {
            private long transferred = 0;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
                transferred += len;
                listener.onProgress(transferred);
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                transferred++;
                listener.onProgress(transferred);
            }
        });
    }
}
