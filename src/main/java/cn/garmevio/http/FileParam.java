package cn.garmevio.http;

/**
 * A file field of a request: where the file is, the name it is sent under and its content type
 * (null lets the body pick one).
 */
public class FileParam {
    public String path;
    public String fileName;
    public String contentType;

    public FileParam(String path, String fileName, String contentType) {
        this.path = path;
        this.fileName = fileName;
        this.contentType = contentType;
    }
}
