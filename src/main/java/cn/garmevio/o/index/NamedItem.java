package cn.garmevio.o.index;

/**
 * An entry that NameIndex files under its name.
 */
public interface NamedItem {
    String getName();
}
