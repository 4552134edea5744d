// Quad with two texture inputs (TwoInputProgram): texture0 below, texture1 on top.
attribute vec4 a_position;
attribute vec2 a_textureCoord0;
attribute vec2 a_textureCoord1;
varying vec2 v_textureCoord0;
varying vec2 v_textureCoord1;

void main()
{
	gl_Position = a_position;
	v_textureCoord0 = a_textureCoord0;
	v_textureCoord1 = a_textureCoord1;
}
