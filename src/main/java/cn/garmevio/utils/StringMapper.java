/*
 * Single-method contract that maps one string to another string.
 */
package cn.garmevio.utils;

public interface StringMapper {
    String apply(String s);
}
