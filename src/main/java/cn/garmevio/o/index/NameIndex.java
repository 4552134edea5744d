/*
 * Keeps NamedItems in insertion order and also indexes them by lower-cased name, so lookups ignore
 * case and duplicate names are all kept, the first added being returned first.
 */
package cn.garmevio.o.index;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NameIndex implements Iterable {

    private final List items = new LinkedList();

    /**
     * Maps each lower-cased name to its items in the order they were added.
     */
    private final Map index = new HashMap();

    public NamedItem findFirst(String name) {
        if (name == null) {
            return null;
        }
        // Locale.US makes the key the same whatever the device's default locale is.
        String key = name.toLowerCase(Locale.US);
        List list = (List) this.index.get(key);
        if (list != null && !list.isEmpty()) {
            return (NamedItem) list.get(0);
        } else {
            return null;
        }
    }

    public void add(NamedItem namedItem) {
        if (namedItem == null) {
            return;
        }
        String key = namedItem.getName().toLowerCase(Locale.US);
        List list = (List) this.index.get(key);
        if (list == null) {
            list = new LinkedList();
            this.index.put(key, list);
        }
        list.add(namedItem);
        this.items.add(namedItem);
    }

    @Override
    public Iterator iterator() {
        // The iterator's remove throws UnsupportedOperationException, so callers cannot change the
        // items through it.
        return Collections.unmodifiableList(this.items).iterator();
    }

    @Override
    public String toString() {
        return this.items.toString();
    }
}
