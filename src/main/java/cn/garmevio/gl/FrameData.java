package cn.garmevio.gl;

import java.util.HashMap;

/**
 * One frame's entries in TimelineStore, each map keyed by slot id: floats (Float), tracks
 * (Keyframe), texts (String), events and tags (ArrayList), labels (String).
 */
class FrameData
{
	HashMap floats = new HashMap();
	HashMap tracks = new HashMap();
	HashMap texts = new HashMap();
	HashMap events = new HashMap();
	HashMap labels = new HashMap();
	HashMap tags = new HashMap();
	final EffectRenderer owner;

	FrameData( EffectRenderer owner )
	{
		this.owner = owner;
	}
}
