/*
 * Holds four (s, t) pairs for each orientation, one per vertex of ImageRenderer's quad in the same
 * vertex order. getTexCoords picks the table for a Rotation and then mirrors the s and/or t values
 * of every pair.
 */
package cn.garmevio.gl;

public class TextureCoordinates
{
	public static final float TEXCOORDS_NORMAL[] = {
		0.0f, 1.0f,
		1.0f, 1.0f,
		0.0f, 0.0f,
		1.0f, 0.0f
	};
	public static final float TEXCOORDS_ROTATION_90[] = {
		1.0f, 1.0f,
		1.0f, 0.0f,
		0.0f, 1.0f,
		0.0f, 0.0f};
	public static final float TEXCOORDS_ROTATION_180[] = {
		1.0f, 0.0f,
		0.0f, 0.0f,
		1.0f, 1.0f,
		0.0f, 1.0f};
	public static final float TEXCOORDS_ROTATION_270[] = {
		0.0f, 0.0f,
		0.0f, 1.0f,
		1.0f, 0.0f,
		1.0f, 1.0f};

	/**
	 * Maps 0 to 1 and every other value to 0, which is a correct mirror only because the tables
	 * contain only 0 and 1.
	 */
	private static float flip( final float i )
	{
		return (i == 0.0f) ? 1.0f : 0.0f;
	}

	public static float[] getTexCoords( final Rotation rotation, final boolean flipHorizontal,
		final boolean flipVertical )
	{
		float[] rotatedTex;

		switch( rotation )
		{
		case ROTATION_90:
			rotatedTex = TEXCOORDS_ROTATION_90;
			break;
		case ROTATION_180:
			rotatedTex = TEXCOORDS_ROTATION_180;
			break;
		case ROTATION_270:
			rotatedTex = TEXCOORDS_ROTATION_270;
			break;
		case NORMAL:
		default:
			rotatedTex = TEXCOORDS_NORMAL;
			break;
		}

		if( flipHorizontal )
		{
			// Builds a new array so the shared static tables are never changed; s values sit at
			// even indices, so NORMAL becomes {1,1, 0,1, 1,0, 0,0}.
			rotatedTex = new float[] { flip(rotatedTex[0]), rotatedTex[1], flip(rotatedTex[2]),
				rotatedTex[3], flip(rotatedTex[4]), rotatedTex[5], flip(rotatedTex[6]), rotatedTex[7],};
		}

		if( flipVertical )
		{
			rotatedTex = new float[] { rotatedTex[0], flip(rotatedTex[1]), rotatedTex[2],
				flip(rotatedTex[3]), rotatedTex[4], flip(rotatedTex[5]), rotatedTex[6],
				flip(rotatedTex[7]),};
		}
		// With no flips the static table itself is returned, so callers must not modify it.
		return rotatedTex;
	}
}
