/*
 * Declares a listener type that has no methods to implement.
 */
package cn.garmevio.shareWeibo;

public interface WeiboShareListener 
{
}
