/*
 * Single-method contract that turns one input string into another string.
 */
package cn.garmevio.utils;

public interface StringTransformer
{
    String apply(String input);
}
