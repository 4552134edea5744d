// Box blur along one direction: the average of five taps spaced by texelOffset (x, y in texture
// units), which BoxBlurFilter sets to a pixel offset divided by the view size.
precision mediump float;
uniform sampler2D texture0;
uniform float texelOffset[2];
varying vec2 v_textureCoord0;

void main()
{
	vec2 step = vec2(texelOffset[0], texelOffset[1]);
	vec4 sum = texture2D(texture0, v_textureCoord0 - 2.0 * step);
	sum += texture2D(texture0, v_textureCoord0 - step);
	sum += texture2D(texture0, v_textureCoord0);
	sum += texture2D(texture0, v_textureCoord0 + step);
	sum += texture2D(texture0, v_textureCoord0 + 2.0 * step);
	gl_FragColor = sum / 5.0;
}
