// Passes the quad through unchanged; ShaderProgram binds a_position and a_textureCoord0.
attribute vec4 a_position;
attribute vec2 a_textureCoord0;
varying vec2 v_textureCoord0;

void main()
{
	gl_Position = a_position;
	v_textureCoord0 = a_textureCoord0;
}
