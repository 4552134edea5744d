// Screen blend: 1 - (1 - base) * (1 - overlay), mixed over texture0 at strength percent.
precision mediump float;
uniform sampler2D texture0;
uniform sampler2D texture1;
uniform float percent;
varying vec2 v_textureCoord0;
varying vec2 v_textureCoord1;

void main()
{
	vec4 base = texture2D(texture0, v_textureCoord0);
	vec4 overlay = texture2D(texture1, v_textureCoord1);
	vec3 screen = vec3(1.0) - (vec3(1.0) - base.rgb) * (vec3(1.0) - overlay.rgb);
	gl_FragColor = vec4(mix(base.rgb, screen, percent), base.a);
}
