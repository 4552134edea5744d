// Same as default.vsh; the blur taps are taken in boxblur.fsh.
attribute vec4 a_position;
attribute vec2 a_textureCoord0;
varying vec2 v_textureCoord0;

void main()
{
	gl_Position = a_position;
	v_textureCoord0 = a_textureCoord0;
}
