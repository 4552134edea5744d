/*
 * Holds one shared US-ASCII Charset so callers need not look it up.
 */
package cn.garmevio.o.index;

import java.nio.charset.Charset;

public final class Charsets {
    
    public static final Charset ASCII = Charset.forName("US-ASCII");
    
}
