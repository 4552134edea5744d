/*
 * The four quarter-turn orientations that TextureCoordinates.getTexCoords maps to coordinate
 * tables.
 */
package cn.garmevio.gl;

public enum Rotation
{
	NORMAL,
	ROTATION_90,
	ROTATION_180,
	ROTATION_270;
}
