/*
 * Holds one compile-time integer id constant named config.
 */
package cn.garmevio;

/**
 * Constant
 */
public final class ConfigIds {
    public static final int config = 2131034112;
}
