// Draws texture0 as it is.
precision mediump float;
uniform sampler2D texture0;
varying vec2 v_textureCoord0;

void main()
{
	gl_FragColor = texture2D(texture0, v_textureCoord0);
}
