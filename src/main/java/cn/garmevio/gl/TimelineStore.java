package cn.garmevio.gl;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 每一帧的数据，帧的键用一个递增的数字
 */
public class TimelineStore
{
	/**
	 * Maps a frame index (Integer) to its FrameData. Writes go to writeIndex, reads to readIndex.
	 */
	HashMap records;
	final EffectRenderer owner;
	int writeIndex;
	int readIndex;
	int busyCount;

	public TimelineStore( EffectRenderer owner )
	{
		this.owner = owner;
		records = new HashMap();
		// readIndex starts at -1, so isReady stays false until advance has moved it to frame 0.
		readIndex = -1;
		writeIndex = 0;
		busyCount = 0;
	}

	/**
	 * 获取文本
	 * @param id 字段号
	 * @return 文本
	 */
	String getText( int id )
	{
		// Every getter reads the frame at readIndex and returns null or a default when that frame
		// was never written.
		FrameData frame = (FrameData) records.get( readIndex );

		if( frame == null )
		{
			return null;
		}

		return (String) frame.texts.get( id );
	}

	/**
	 * 移到下一帧
	 */
	public void finishFill()
	{
		// Writes always move on. Reads move only while EffectRenderer.sDrawing is negative;
		// otherwise the skip is counted in busyCount and readIndex falls behind.
		++writeIndex;

		if( EffectRenderer.sDrawing < 0 )
		{
			++readIndex;
		}
		else
		{
			++busyCount;
			System.out.println( "busy!" );
		}
	}

	/**
	 * 写入【float】
	 * @param id 字段号
	 * @param value 值
	 */
	void putFloat( int id, float value )
	{
		// retrieve frame or create it
		FrameData frame = (FrameData) records.get( writeIndex );

		if( frame == null )
		{
			frame = new FrameData( owner );
		}
		// Stores the frame under writeIndex; when it already exists, this replaces it with itself.
		records.put( writeIndex, frame );

		frame.floats.put( id, value );
	}

	/**
	 * 写入Keyframe
	 * @param id 字段号
	 * @param value 值
	 */
	void putTrack( int id, Keyframe value )
	{
		// retrieve frame or create it
		FrameData frame = (FrameData) records.get( writeIndex );

		if( frame == null )
		{
			frame = new FrameData( owner );
		}
		records.put( writeIndex, frame );

		frame.tracks.put( id, value );
	}

	/**
	 * 写入文本
	 * @param id 字段号
	 * @param text 文本内容
	 */
	void putText( int id, String text )
	{
		// retrieve frame or create it
		FrameData frame = (FrameData) records.get( writeIndex );

		if( frame == null )
		{
			frame = new FrameData( owner );
		}
		records.put( writeIndex, frame );

		frame.texts.put( id, text );
	}

	/**
	 * 获取Keyframe
	 * @param id 字段号
	 * @return Keyframe
	 */
	Keyframe getTrack( int id )
	{
		FrameData frame = (FrameData) records.get( readIndex );

		if( frame == null )
		{
			return null;
		}

		return (Keyframe) frame.tracks.get( id );
	}

	/**
	 * 添加事件
	 * @param t 事件类别
	 * @param data 事件数据
	 */
	void addEvent( int t, Keyframe data )
	{
		// retrieve frame or create it
		FrameData frame = (FrameData) records.get( writeIndex );

		// addEvent and addTag store a new frame only inside this branch; the result matches the
		// put methods.
		if( frame == null )
		{
			frame = new FrameData( owner );
			records.put( writeIndex, frame );
		}

		// get existing array
		ArrayList list = (ArrayList) frame.events.get( t );

		if( list == null )
		{
			// create it
			list = new ArrayList();
			frame.events.put( t, list );
		}

		// add this one;
		list.add( data );
	}

	/**
	 * 写入结构段标签
	 * @param id 字段号
	 * @param label 标签内容
	 */
	void putLabel( int id, String label )
	{
		// retrieve frame or create it
		FrameData frame = (FrameData) records.get( writeIndex );

		if( frame == null )
		{
			frame = new FrameData( owner );
		}
		records.put( writeIndex, frame );

		frame.labels.put( id, label );
	}

	/**
	 * 是否准备就绪
	 * @return 是
	 */
	public boolean isReady()
	{
		// True once advance has run with drawing idle and the writer is ahead of the reader, for
		// example readIndex 0 and writeIndex 1.
		boolean hasData = ( readIndex >= 0 );
		boolean hasMore = ( writeIndex > readIndex );
		return hasData && hasMore;
	}

	/**
	 * 读取【float】
	 * @param id 字段号
	 * @return 值
	 */
	float getFloat( int id )
	{
		FrameData frame = (FrameData) records.get( readIndex );

		if( frame == null )
		{
			// 0.3f is returned when the read frame or its float map is absent.
			return 0.3f;
		}

		if( frame.floats == null )
		{
			return 0.3f;
		}

		Float value = (Float) frame.floats.get( id );
		return value == null ? 0.3f : value;
	}

	/**
	 * 新增标签
	 * @param id 字段号
	 * @param tag 标签内容
	 */
	void addTag( int id, String tag )
	{
		// retrieve frame or create it
		FrameData frame = (FrameData) records.get( writeIndex );

		if( frame == null )
		{
			frame = new FrameData( owner );
			records.put( writeIndex, frame );
		}

		// get existing array
		ArrayList list = (ArrayList) frame.tags.get( id );

		if( list == null )
		{
			// create it
			list = new ArrayList();
			frame.tags.put( id, list );
		}

		// we have an array, add as needed
		int found = 0;

		// Counts equal strings already stored; the tag is added only when none match, so each id
		// holds a tag at most once.
		for( int n = 0; n < list.size(); ++n )
		{
			if( ((String) list.get( n )).contentEquals( tag ) )
			{
				++found;
			}
		}

		if( found == 0 )
		{
			list.add( tag );
		}
	}

	/**
	 * 读取标签
	 * @param id 字段号
	 * @return 标签内容
	 */
	String getLabel( int id )
	{
		FrameData frame = (FrameData) records.get( readIndex );

		if( frame == null )
		{
			// A missing frame gives an empty string, but a missing id in an existing frame gives
			// null.
			return "";
		}

		if( frame.labels == null )
		{
			return "";
		}

		return (String) frame.labels.get( id );
	}

	/**
	 * 读取事件列表
	 * @param id 字段号
	 * @return 事件列表
	 */
	ArrayList getEvents( int id )
	{
		FrameData frame = (FrameData) records.get( readIndex );

		if( frame == null )
		{
			return null;
		}

		return (ArrayList) frame.events.get( id );
	}

	/**
	 * 获取所有标签
	 * @param id 字段号
	 * @return 标签列表
	 */
	ArrayList getTags( int id )
	{
		FrameData frame = (FrameData) records.get( readIndex );

		if( frame == null )
		{
			return null;
		}

		return (ArrayList) frame.tags.get( id );
	}
}
