package cn.garmevio.gl;

import cn.garmevio.share.bind.ShareItem;

/**
 * A plain record for one animated track, holding values, curve, path, start/end values, timing and
 * visibility, bound to its EffectRenderer; it starts inactive with no target.
 */
class Keyframe
{
	int kind;
	boolean active;
	ShareItem target;
	boolean visible;
	float duration;
	float weight;
	boolean looping;
	float[] values;
	float[] curve;
	float[] path;

	float[] startValues;
	float[] endValues;
	boolean reversed;

	String label;
	final EffectRenderer owner;

	Keyframe( EffectRenderer owner )
	{
		this.owner = owner;
		target = null;
		active = false;
	}
}
