/*
 * A request parameter value plus extra key/value pairs that RequestParams encodes after it.
 */
package cn.garmevio.http;

import java.util.HashMap;

public class ParamValue {
    public HashMap subParams = new HashMap();
    public String value;

    public ParamValue(String resId) {
        this.value = resId;
    }
}
