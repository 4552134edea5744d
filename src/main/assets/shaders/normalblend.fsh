// Normal blend: texture1 laid over texture0 by its alpha, at strength percent.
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
	float a = overlay.a * percent;
	gl_FragColor = vec4(mix(base.rgb, overlay.rgb, a), a + base.a * (1.0 - a));
}
