/*
 * Ordered list of string parameters. keys keeps insertion order for index access and the Bundle
 * holds the values, so HttpUtils can walk the parameters by index and also hand the Bundle to
 * writeFormFields.
 */
package cn.garmevio.shareWeibo;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    public Bundle bundle = new Bundle();
    private List keys = new ArrayList();

    public int size() {
        return this.keys.size();
    }

    public Boolean hasKey(String key) {
        return this.keys.contains(key) ? Boolean.valueOf(true) : Boolean.valueOf(false);
    }

    public String getKeyAt(int index) {
        // An out-of-range index returns an empty string, whereas getValueAt throws
        // IndexOutOfBoundsException for the same index.
        return index >= 0 && index < this.keys.size() ? (String) this.keys.get(index) : "";
    }

    /**
     * Putting an existing key replaces its value but keeps its original position in the order.
     */
    public void put(String key, String value) {
        if (this.keys.contains(key)) {
            this.bundle.putString(key, value);
        } else {
            this.keys.add(key);
            this.bundle.putString(key, value);
        }

    }

    public String getValueAt(int index) {
        String key = (String) this.keys.get(index);
        return this.bundle.getString(key);
    }

    /**
     * Removes the key from both the list and the Bundle so size and indexes stay in step; removing
     * a missing key has no effect.
     */
    public void remove(String key) {
        this.keys.remove(key);
        this.bundle.remove(key);
    }

    public String get(String key) {
        return this.bundle.getString(key);
    }
}
