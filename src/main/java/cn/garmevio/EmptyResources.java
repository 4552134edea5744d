/*
 * Declares an empty final class with no members or behavior.
 */
package cn.garmevio;

public final class EmptyResources {
}
