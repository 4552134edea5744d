/*
 * One file part of a multipart POST: field name, file name, MIME type and content.
 */
package cn.garmevio.config;

public class FormFile {
    public Object content = null;
    public String contentType = "application/octet-stream";
    public String fileName = "";
    public String name = "";
    //content可以是文件的绝对路径,也可以是byte[]
}
