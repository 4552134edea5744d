/*
 * Empty marker interface that declares no members.
 */
package cn.garmevio.ui.verticalviewpager;

interface DecorMarker
{
}
