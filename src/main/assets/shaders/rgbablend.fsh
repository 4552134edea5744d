// Tints texture0 towards color by percent (RgbaBlend), keeping the picture's alpha.
precision mediump float;
uniform sampler2D texture0;
uniform vec4 color;
uniform float percent;
varying vec2 v_textureCoord0;

void main()
{
	vec4 base = texture2D(texture0, v_textureCoord0);
	gl_FragColor = vec4(mix(base.rgb, color.rgb, percent), base.a);
}
