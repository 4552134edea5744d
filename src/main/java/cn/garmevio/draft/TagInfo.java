/*
 * Carries one tag name; it has no other state or behaviour.
 */
package cn.garmevio.draft;

public class TagInfo
{
	public String name;
}
