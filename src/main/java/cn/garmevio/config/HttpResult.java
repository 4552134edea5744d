package cn.garmevio.config;

public class HttpResult {
    public int code = -1;
    public String message = null;
}
