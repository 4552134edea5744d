package cn.garmevio.http;

/**
 * Connection settings of an upload: timeout in milliseconds, connection limit and socket buffer
 * size in bytes.
 */
public class UploadConfig {
    public int timeout = 10 * 1000;
    public int maxConnections = 10;
    public int socketBufferSize = 8192;
}
