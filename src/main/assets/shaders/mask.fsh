// Mask composite (MultiPassFilter): texture0 is the mask picture, texture1 what lies below, and
// texture2..texture7 the photo drawn with the six layer settings. The mask's red level picks the
// layer (six equal bands, 0..5) and its alpha how much of that layer covers the picture below.
precision mediump float;
uniform sampler2D texture0;
uniform sampler2D texture1;
uniform sampler2D texture2;
uniform sampler2D texture3;
uniform sampler2D texture4;
uniform sampler2D texture5;
uniform sampler2D texture6;
uniform sampler2D texture7;
varying vec2 v_textureCoord0;
varying vec2 v_textureCoord1;

void main()
{
	vec4 mask = texture2D(texture0, v_textureCoord0);
	float layer = min(floor(mask.r * 6.0), 5.0);
	vec4 photo;
	if (layer < 0.5) {
		photo = texture2D(texture2, v_textureCoord1);
	} else if (layer < 1.5) {
		photo = texture2D(texture3, v_textureCoord1);
	} else if (layer < 2.5) {
		photo = texture2D(texture4, v_textureCoord1);
	} else if (layer < 3.5) {
		photo = texture2D(texture5, v_textureCoord1);
	} else if (layer < 4.5) {
		photo = texture2D(texture6, v_textureCoord1);
	} else {
		photo = texture2D(texture7, v_textureCoord1);
	}
	gl_FragColor = mix(texture2D(texture1, v_textureCoord1), photo, mask.a);
}
