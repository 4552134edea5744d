// Quad for MaskProgram. a_textureCoord0 is for the mask picture (texture0); texture1..texture7 all
// get the same coordinates, so a_textureCoord1 serves them all and a_textureCoord2..7 are left out
// (ShaderProgram skips an attribute the shader does not declare).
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
