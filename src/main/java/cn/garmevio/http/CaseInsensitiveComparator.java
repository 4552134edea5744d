package cn.garmevio.http;

import java.util.Comparator;

/**
 * Orders String keys ignoring case, so "Content-Type" and "content-type" count as one key.
 */
class CaseInsensitiveComparator implements Comparator {
    @Override
    public int compare(Object a, Object b) {
        return ((String) a).compareToIgnoreCase((String) b);
    }
}
