/*
 * Plain holder for a response status and body; -1 and null mean unset.
 */
package cn.garmevio.config;

public class HttpResult {
    public int statusCode = -1;
    public String body = null;
}
