/* Stand-in for the Weibo SDK's bundled JSON class: hands on to org.json.JSONObject. */
package weibo4android.org.json;

import org.json.JSONException;

public class JSONObject extends org.json.JSONObject {
    public JSONObject(String json) throws JSONException {
        super(json);
    }
}
