// Moves the quad by the scale/rotate/translate matrix TransformProgram uploads to uMVPMatrix.
uniform mat4 uMVPMatrix;
attribute vec4 a_position;
attribute vec2 a_textureCoord0;
varying vec2 v_textureCoord0;

void main()
{
	gl_Position = uMVPMatrix * a_position;
	v_textureCoord0 = a_textureCoord0;
}
