/*
 * Builds per-frame animation data for a few named layers from hard-coded keyframe segments. Each
 * build method picks four or five names from mvKey, refills framesByTime and namesByTime with an
 * empty map and list for every frame it covers, then calls addSegment once per segment with fixed
 * start and end times. addSegment turns each enabled property into one value per frame through
 * interpolate, using either linear steps or a Tween. It writes those values into the ShareConfig
 * stored under the layer's name in each frame's map and keeps each frame's name list in order. All
 * methods work through shared static maps and scratch fields, so a build runs as one sequential
 * pass, and its result is the shared framesByTime map itself.
 */
package cn.garmevio.share.bind;

import cn.garmevio.anim.Tween;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class FrameTimeline {
	/**
	 * Scratch slot for the ShareConfig being filled; addSegment reassigns it on every frame it
	 * touches, so between calls it holds whatever the last write left.
	 */
	public static ShareConfig currentTrack;
	/**
	 * Scratch slot for the name-to-ShareConfig map of the frame being written; it is the same
	 * object that framesByTime holds at that index.
	 */
	public static HashMap currentFrames;
	/**
	 * Maps a frame index (an autoboxed int) to a HashMap from layer name to ShareConfig. Builders
	 * fill indexes 0 to totalFrames-1 with empty maps first, and each builder returns this same
	 * object rather than a copy.
	 */
	public static HashMap framesByTime = new HashMap();
	/**
	 * Maps a frame index to an ArrayList of layer names, in the order in which segments first
	 * reached that frame; a segment with isSelected set moves its name to the end.
	 */
	public static HashMap namesByTime = new HashMap();
	/**
	 * Scratch reference to the name list of the frame being written.
	 */
	public static ArrayList currentNames;
	/**
	 * addSegment, interpolate and scaledSpan each take a parameter with this name that shadows the
	 * field, so the frame positions they compute follow the value passed in (30 from every builder
	 * call), not this one.
	 */
	public static int frameRate = 10;
	public static float scaleFactor = 10.3f;
	
	/**
	 * Pads to at least four digits, so 7 becomes "0007" and 25 becomes "0025"; title, color-table
	 * and mark strings are all built from it as prefix + number + suffix.
	 */
	static NumberFormat numberFormat = new DecimalFormat("0000");
	/**
	 * Scratch holder for the last padded number; each title, color-table or mark write overwrites
	 * it.
	 */
	static String formattedNumber;
	private static int pendingFrame = -1;
	private static int pendingIndex = -1;
	
	// Maps a pixel offset on the 640 wide canvas to normalized coordinates for the given scale
	public static float toNormalizedX(float x,float scale){
		return (x-320+640*scale/2)/320;
	}
	/**
	 * Mirror of toNormalizedX with y negated, so a larger y gives a smaller result: with scale 1,
	 * y 0 gives 0 and y 320 gives -1; with scale 0.172, y 109.2 gives (320-109.2-55.04)/320 =
	 * 0.48675.
	 */
	public static float toNormalizedY(float y,float scale){
		return (-y+320-640*scale/2)/320;
	}
	/**
	 * Number of frames a span covers, round(frameRate * (f2 - f1)): 1.5 to 2.2 s at 30 fps gives
	 * about 0.7 * 30, so 21; a span shorter than half a frame gives 0, which addSegment raises to
	 * 1.
	 */
	public static int scaledSpan(float f1,float f2,int frameRate){
		float diff = f2-f1;
		return Math.round((frameRate) * diff);
	}
	/**
	 * Returns the live static map, so a caller holding it sees what later builds write into it.
	 */
	public static HashMap getNamesByTime(){
		return namesByTime;
	}
	// Returns one value per frame going from f1 to f2 over the given time in seconds
	public static float[] interpolate(float f1,float f2,float time,int frameRate,boolean isLinear){
		// Seconds become whole milliseconds by truncation; the linear branch turns them back into
		// seconds, and the Tween branch takes the milliseconds directly.
		long duration = (long)(time * 1000);
		
		float[] result;
		
		if(isLinear){
			// Frame count for the span: 0.3 s at 30 fps gives duration 300 and count 9, the same 9
			// frames addSegment loops over for those times, and addSegment reads one entry per
			// frame.
			int count = Math.round((duration/1000f) * frameRate);
			// A span under half a frame still yields one value, f2, so the caller's single-frame
			// loop has an entry to read.
			if(count < 1){
				count = 1;
			}
			result = new float[count];
			float diff = f2 - f1;
			// Fills entries 0 to count-2 with f1 + i*(f2-f1)/count for i from 1, so the first
			// value is already one step past f1; for 0 to 1 over 9 frames the values are 1/9, 2/9
			// ... 8/9.
			for(int i=1;i<count;i++){
				result[i-1] = diff/count * i + f1;
			}
			// The last entry is set to f2 exactly rather than computed, so float rounding cannot
			// leave the segment short of its end value.
			result[count-1] = f2;
		}else{
			// Eased path: Tween gets the start, the end and the duration in milliseconds, and the
			// array's length and shape come from Tween.getFrames; addSegment reads entries 0 to
			// span-1 from it just as from the linear array.
			Tween t = new Tween(f1,f2,duration);
			result = t.getFrames(66, frameRate);
		}
		
		return result;
	}

	/**
	 * Fills the first timeline with five layers that follow one another, using position offsets,
	 * tint values, material scale and flash alpha, and ends with a white flash.
	 */
	static public HashMap buildFirstTimeline(String resPath,String[] mvKey){
		// 15.7 s at 30 fps gives 471, so slots 0 to 470 exist and any segment frame past 470 is
		// skipped by addSegment.
		int totalFrames = Math.round(15.7f * 30);
		int totalCount = mvKey.length;
		// Takes up to five names from mvKey in order, then repeats mvKey from its start until
		// there are five: {"a","b"} gives a, b, a, b, a. Repeated names are the same key, so their
		// segments write into the same ShareConfig on each frame.
		ArrayList frameNames = new ArrayList();
		for(int i=0;i<totalCount;i++){
			frameNames.add(mvKey[i]);
			if(frameNames.size() >= 5)break;
		}
		for(int i=0;i<5;i++){
			if(frameNames.size() >= 5)break;
			for(int j=0;j<totalCount;j++){
				frameNames.add(mvKey[j]);
				if(frameNames.size() >= 5)break;
			}
		}
		String frameIn00;
		String frameIn01;
		String frameIn02;
		String frameIn03;
		String frameIn04;
		// An empty mvKey leaves the list empty and get(0) throws IndexOutOfBoundsException; any
		// non-empty array gives five entries.
		frameIn00 = (String)frameNames.get(0);
		frameIn01 = (String)frameNames.get(1);
		frameIn02 = (String)frameNames.get(2);
		frameIn03 = (String)frameNames.get(3);
		frameIn04 = (String)frameNames.get(4);
		
		// Gives every frame a fresh empty map and name list, discarding what an earlier build put
		// at these indexes. It has to run before any addSegment call, because addSegment's loop
		// only writes frames that already have a map.
		for(int i=0; i<totalFrames; i++){
			HashMap  frames = new HashMap();
			framesByTime.put(i,frames);
			currentNames = new ArrayList();
			namesByTime.put(i,currentNames);
		}
		// Arguments follow addSegment's parameter order. Only the material-number block is on
		// here, with position x 0 to 0 and y -41 to -41, linear, over 0 to 1.5 s, so frames 1 to
		// 45 and, because isMaterial is true, frame 0 all get the same offset.
		addSegment(frameIn00,30,0,1.5f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,0,0,-41,-41,true,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		// The same layer continues from 1.5 s: position runs x 0 to -5 and y 0 to -7, and the
		// color block runs 1 to 1.026 linearly. That color value becomes tint[0] and tint[1],
		// which the material-number block then uses as the scale in toNormalizedX/Y. Frame 45 is
		// rewritten with this segment's start values for the fields it sets.
		addSegment(frameIn00,30,1.5f,2.2f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,0,-5,0,-7,true,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,true,1,1.026f,true,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		// Continues from frame 66 with position (-5, -7) to (-7, -10) and color 1.026 to 1.038,
		// and adds an eased flash from alpha 0 to 1 in "0xff000000" over 2.2 to 2.5 s.
		addSegment(frameIn00,30,2.2f,2.5f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,-5,-7,-7,-10,true,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,true,1.026f,1.038f,true,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,true,0,1,false,"0xff000000");
		// Holds flash alpha at 1 for 2.5 to 2.6 s: beginFrame is 75 and the span is 3, so frames
		// 75 to 78 carry the effect and no other block is set.
		addSegment(frameIn00,30,2.5f,2.6f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,true,1,1,false,"0xff000000");
		
		// The second layer starts at 2.6 s with the flash going 1 to 0. The next call starts at
		// the same time on the same name, and because the two calls set different fields of
		// items.get(0), the fade and the motion combine on each shared frame.
		addSegment(frameIn01,30,2.6f,2.9f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,true,1,0,false,"0xff000000");
		
		// Motion of the second layer from 2.6 s: position 0 to -2.8 on both axes and color 1 to
		// 1.009, both linear, over frames 79 to 90 plus start frame 78.
		addSegment(frameIn01,30,2.6f,3.0f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,0,-2.8f,0,-2.8f,true,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,true,1,1.009f,true,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		// Long drift from 3.0 to 5.7 s: position (-2.8, -2.8) to (-10.8, -10.8) and color 1.009 to
		// 1.034, both linear, over 81 frames.
		addSegment(frameIn01,30,3.0f,5.7f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,-2.8f,-10.8f,-2.8f,-10.8f,true,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,true,1.009f,1.034f,true,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		// A 0.1 s hold at the end values on frames 171 to 174, start frame included, while the
		// third layer is already running.
		addSegment(frameIn01,30,5.7f,5.8f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,-10.8f,-10.8f,-10.8f,-10.8f,true,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,true,1.034f,1.034f,true,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		
		
		// The third layer overlaps the second from 5.4 s: material scale eases 0 to 1 while color
		// eases 1.05 to 1, and position is left unset by this call.
		addSegment(frameIn02,30,5.4f,5.7f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,false,-1,-1,false,-1,-1,-1,true,0,1,false,true,1.05f,1,false,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		addSegment(frameIn02,30,5.7f,8.9f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,true,1,1.1f,true,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		addSegment(frameIn02,30,8.9f,9.0f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,true,1.1f,1.1f,true,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		
		// Fourth layer from 8.0 to 8.9 s: position 0 to -9.6, color 1 to 1.03 and material scale 0
		// to 1 are all eased, since every linearity flag is false.
		addSegment(frameIn03,30,8.0f,8.9f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,0,-9.6f,0,-9.6f,false,false,-1,-1,false,-1,-1,-1,true,0,1,false,true,1,1.03f,false,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		addSegment(frameIn03,30,8.9f,11.4f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,-9.6f,-16f,-9.6f,-16f,true,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,true,1.03f,1.05f,true,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		addSegment(frameIn03,30,11.4f,11.5f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,-16f,-16f,-16f,-16f,true,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,true,1.05f,1.05f,true,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		
		// Fifth layer enters with position -32 to 0, color 1.1 to 1 and material scale 0 to 1, all
		// eased.
		addSegment(frameIn04,30,11.1f,11.4f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,-32f,0,-32f,0,false,false,-1,-1,false,-1,-1,-1,true,0,1,false,true,1.1f,1,false,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		addSegment(frameIn04,30,11.4f,13.9f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,0,-19f,0,-19f,true,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,true,1,1.06f,true,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		// Closing motion from 13.9 to 14.3 s: frame-number position 0 to 2 on both axes, position
		// -19 to -22, color 1.06 to 1.07 and a linear white flash from 0 to 0.3.
		addSegment(frameIn04,30,13.9f,14.3f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,true,0,2,0,2,true,true,-19f,-22f,-19f,-22f,true,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,true,1.06f,1.07f,true,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,true,0,0.3f,true,"0xffffffff");
		// Holds those end values from 14.3 s: beginFrame 429 and span 42 reach frame 471, which
		// has no slot and is skipped, so the data stops at frame 470.
		addSegment(frameIn04,30,14.3f,15.7f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,true,2,2,2,2,true,true,-22f,-22f,-22f,-22f,true,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,true,1.07f,1.07f,true,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,true,0.3f,0.3f,true,"0xffffffff");

		// Returns the shared static map, not a copy.
		return framesByTime;
	}
	
	// Writes the state of one layer into every frame between time1 and time2; the first frame is set from the start values
	static public void addSegment(String name,int frameRate,float time1,float time2,boolean isMaterial,boolean isSelected,boolean ifSilhouetteSetting,float scaleX1,float scaleX2,boolean ifLinearScaleX,String materialUrl,float scaleY,String materialID,int width,int height,int enableLayerNum,boolean ifTitleSetting,float title1,float title2,boolean ifLinearTitle,String titlePrefix,String titleSuffix,boolean ifFrameNumSetting,float frameNum1X,float frameNum2X,float frameNum1Y,float frameNum2Y,boolean ifLinearFrameNum,boolean ifMaterialNumSetting,float materialNumX1,float materialNumX2,float materialNumY1,float materialNumY2,boolean ifLinearMaterialNum,boolean ifCoverNumSetting,float coverNum1,float coverNum2,boolean ifLinearCoverNum,float lightMode,float lightIX,float lightID,boolean ifMaterialScaleSetting,float scaleMaterial1,float scaleMaterial2,boolean ifLinearScaleMaterial,boolean ifColorSetting,float hue1,float hue2,boolean ifLinearColor,boolean ifColorTableSetting,float color1,float color2,float color3,boolean ifLinearColorTable,String colorIDPre,String materialIDPre,String materialIDSuffix,boolean isEmpty,int emptyIndex,boolean ifMarkSetting,float mark1,float mark2,boolean ifLinearMark,String markIDPre,String markIDSuffix,boolean ifFlashSetting,float flash1,float flash2,boolean ifLinearFlash,String flashColor){
		
		// Segment length in seconds; every interpolate call below uses it, so all properties of
		// one call get the same frame count.
		float duringTime = time2 - time1;
		
		// Frames written after the start frame: 21 for 1.5 to 2.2 s at 30 fps. Clamping to 1 keeps
		// a very short segment from writing nothing.
		int currentFrameRate = scaledSpan(time1,time2,frameRate);
		if(currentFrameRate < 1)
			currentFrameRate = 1;
		// Start frame index: round(30 * 1.5) is 45, so the loop writes 46 to 66 and frame 45 is
		// written only by the isMaterial block. The end frame of one segment is thus the start
		// frame of the next one on the same name.
		int beginFrame = Math.round(frameRate * time1);
		
		// Each array stays null unless its flag is on, and each read below sits under the same
		// flag.
		float[] frameNums1X = null;
		float[] frameNums1Y = null;
		float[] materialNumsX = null;
		float[] materialNumsY = null;
		float[] coverNums = null;
		float[] scaleMaterials = null;
		float[] hues = null;
		float[] flashes = null;
		float[] scaleXs = null;
		float[] titles = null;
		float[] colors = null;
		float[] marks = null;
		
		// X and Y are interpolated separately but with the same linearity flag, so both arrays
		// have the same length.
		if(ifFrameNumSetting){
			frameNums1X = interpolate(frameNum1X,frameNum2X,duringTime,frameRate,ifLinearFrameNum);
			frameNums1Y = interpolate(frameNum1Y,frameNum2Y,duringTime,frameRate,ifLinearFrameNum);
		}
		if(ifMaterialNumSetting){
			materialNumsX = interpolate(materialNumX1,materialNumX2,duringTime,frameRate,ifLinearMaterialNum);
			materialNumsY = interpolate(materialNumY1,materialNumY2,duringTime,frameRate,ifLinearMaterialNum);
		}
		if(ifCoverNumSetting){
			coverNums = interpolate(coverNum1,coverNum2,duringTime,frameRate,ifLinearCoverNum);
		}
		if(ifMaterialScaleSetting){
			scaleMaterials = interpolate(scaleMaterial1,scaleMaterial2,duringTime,frameRate,ifLinearScaleMaterial);
		}
		if(ifColorSetting){
			hues = interpolate(hue1,hue2,duringTime,frameRate,ifLinearColor);
		}
		if(ifFlashSetting){
			flashes = interpolate(flash1,flash2,duringTime,frameRate,ifLinearFlash);
		}
		if(ifSilhouetteSetting){
			scaleXs = interpolate(scaleX1,scaleX2,duringTime,frameRate,ifLinearScaleX);
		}
		if(ifTitleSetting){
			titles = interpolate(title1,title2,duringTime,frameRate,ifLinearTitle);
		}
		if(ifColorTableSetting){
			colors = interpolate(color1,color2,duringTime,frameRate,ifLinearColorTable);
		}
		if(ifMarkSetting){
			marks = interpolate(mark1,mark2,duringTime,frameRate,ifLinearMark);
		}
		
		// i runs from 1, so array entry i-1 lands on frame beginFrame+i, and the last frame gets
		// the last entry, which in the linear case is exactly the end value. Each enabled array
		// needs at least currentFrameRate entries.
		for(int i=1; i<=currentFrameRate; i++ ){
			// Frames past the builder's last slot return null and are skipped, which is how a
			// segment running beyond the timeline end is cut off.
			currentFrames = (HashMap)framesByTime.get(beginFrame+i);
			if(currentFrames != null){
				// An existing ShareConfig for this name is reused, so overlapping segments and
				// repeated names from mvKey add their fields to the same object.
				currentTrack = (ShareConfig)((HashMap)framesByTime.get(beginFrame+i)).get(name);
				if(currentTrack == null){
					currentTrack = new ShareConfig();
				}
				
				// Each non-mark call appends one LayerParams per frame. Non-empty writes all go to
				// items.get(0), while isEmpty writes go to this new entry, so each empty-layer
				// call owns its own entry on every frame it covers. Mark calls append nothing
				// because they set only ShareConfig fields.
				if(!ifMarkSetting){
					LayerParams l = new LayerParams();
					currentTrack.items.add(l);
				}
				// Size after the append, so num-1 addresses the entry this call just added.
				int num = currentTrack.items.size();
				
				
				// Only ever set to true here; nothing in this method clears it.
				if(isSelected){
					currentTrack.selected = true;
				}
				// Each block below splits the same way: isEmpty writes to this call's own entry
				// and tags it with emptyIndex, otherwise the shared first entry is written.
				if(ifFrameNumSetting){
					if(isEmpty){
						LayerParams l2 = (LayerParams)currentTrack.items.get(num-1);
						l2.hasFrame = true;
						l2.position = new float[]{frameNums1X[i-1],frameNums1Y[i-1]};
						l2.layerIndex = emptyIndex;
					}else{
						((LayerParams)currentTrack.items.get(0)).hasFrame = true;
						((LayerParams)currentTrack.items.get(0)).position = new float[]{frameNums1X[i-1],frameNums1Y[i-1]};
					}
				}
				// The color block has to stay ahead of the material-number block, which reads
				// tint[0] and tint[1] of the same entry; when both flags are on, that read then
				// gets this frame's value, not the previous frame's.
				if(ifColorSetting){
					if(isEmpty){
						LayerParams l7 = (LayerParams)currentTrack.items.get(num-1);
						l7.clipped = true;
						// Tint holds the interpolated value twice, then 1: a value of 1.026 gives
						// {1.026, 1.026, 1}.
						l7.tint = new float[]{hues[i-1],hues[i-1],1};
						l7.layerIndex = emptyIndex;
					}else{
						((LayerParams)currentTrack.items.get(0)).clipped = true;
						((LayerParams)currentTrack.items.get(0)).tint = new float[]{hues[i-1],hues[i-1],1};
					}
				}
				if(ifMaterialNumSetting){
					if(isEmpty){
						LayerParams l3 = (LayerParams)currentTrack.items.get(num-1);
						l3.mirrored = true;
						// Stores the normalized position in color, using the entry's tint as the
						// scale: x 207.8 and y 109.2 with tint 0.172 give {-0.178625, 0.48675, 0},
						// while with tint 1 offsets of 0 stay 0.
						l3.color = new float[]{toNormalizedX(materialNumsX[i-1],l3.tint[0]),toNormalizedY(materialNumsY[i-1],l3.tint[1]),0};
						l3.layerIndex = emptyIndex;
					}else{
						((LayerParams)currentTrack.items.get(0)).mirrored = true;
						((LayerParams)currentTrack.items.get(0)).color = new float[]{toNormalizedX(materialNumsX[i-1],((LayerParams)currentTrack.items.get(0)).tint[0]),toNormalizedY(materialNumsY[i-1],((LayerParams)currentTrack.items.get(0)).tint[1]),0};
					}
				}
				if(ifCoverNumSetting){
					if(isEmpty){
						LayerParams l5 = (LayerParams)currentTrack.items.get(num-1);
						l5.hasBlendLayer = true;
						// rect packs the interpolated value with the three fixed light values
						// passed in; only its first element changes from frame to frame.
						l5.rect = new float[]{coverNums[i-1],lightMode,lightIX,lightID};
						l5.layerIndex = emptyIndex;
					}else{
						((LayerParams)currentTrack.items.get(0)).hasBlendLayer = true;
						((LayerParams)currentTrack.items.get(0)).rect = new float[]{coverNums[i-1],lightMode,lightIX,lightID};
					}
				}
				if(ifMaterialScaleSetting){
					if(isEmpty){
						LayerParams l6 = (LayerParams)currentTrack.items.get(num-1);
						l6.locked = true;
						// The interpolated material scale goes to scale; buildSecondTimeline's
						// 0-to-1 fade-ins and third-timeline holds land here.
						l6.scale = scaleMaterials[i-1];
						l6.layerIndex = emptyIndex;
					}else{
						((LayerParams)currentTrack.items.get(0)).locked = true;
						((LayerParams)currentTrack.items.get(0)).scale = scaleMaterials[i-1];
					}
				}
				if(ifFlashSetting){
					if(isEmpty){
						LayerParams l9 = (LayerParams)currentTrack.items.get(num-1);
						// The loop makes a new ColorParser on each frame, so each frame gets its
						// own effect object; flashColor is stored as given and only alpha follows
						// the interpolation.
						l9.effect = new ColorParser();
						l9.effect.colorHex = flashColor;
						l9.effect.alpha = flashes[i-1];
						l9.layerIndex = emptyIndex;
					}else{
						((LayerParams)currentTrack.items.get(0)).effect = new ColorParser();
						((LayerParams)currentTrack.items.get(0)).effect.colorHex = flashColor;
						((LayerParams)currentTrack.items.get(0)).effect.alpha = flashes[i-1];
					}
				}
				if(ifSilhouetteSetting){
					// A fresh ShareItem replaces any cover on each frame. Values are stored as
					// given, with width going to index, height to width and enableLayerNum to
					// height; only scaleX is interpolated.
					currentTrack.cover = new ShareItem();
					currentTrack.cover.scaleX = scaleXs[i-1];
					currentTrack.cover.label = materialUrl;
					currentTrack.cover.scaleY = scaleY;
					currentTrack.cover.tag = materialID;
					currentTrack.cover.index = width;
					currentTrack.cover.width = height;
					currentTrack.cover.height = enableLayerNum;
				}
				// Needs a non-null prefix; the value is truncated toward zero before padding, so
				// 12.9 gives "0012".
				if(ifTitleSetting && titlePrefix != null){
					int intTitle1 = (int)titles[i-1];
					formattedNumber = numberFormat.format(intTitle1);
					currentTrack.title = titlePrefix + formattedNumber + titleSuffix;
				}
				if(ifColorTableSetting){
					currentTrack.checked = true;
					// Example: color 1 to 30 over 1 s at 30 fps gives linear values 1.97, 2.93 ...
					// 30, truncated to 1, 2 ... 30. url (the blend image) then runs from prefix + "0001" +
					// suffix to prefix + "0030" + suffix. colorIDPre is the prefix,
					// materialIDSuffix the suffix, and materialIDPre becomes remark (the blend mode).
					int intColor = (int)colors[i-1];
					formattedNumber = numberFormat.format(intColor);
					currentTrack.scale = color3;
					currentTrack.url = colorIDPre + formattedNumber + materialIDSuffix;
					currentTrack.remark = materialIDPre;
				}
				if(ifMarkSetting){
					currentTrack.enabled = true;
					// Example: mark 1 to 40 over 4.6 to 5.9 s gives 39 frames with values 2..40,
					// so path (the mask image) goes from mask0 + "0002" + ".img" to mask0 + "0040" + ".img".
					// With isMaterial false the start frame never gets "0001".
					int intMark = (int)marks[i-1];
					formattedNumber = numberFormat.format(intMark);
					currentTrack.path = markIDPre + formattedNumber + markIDSuffix;
				}
				// Storing under name is what adds a newly created ShareConfig to the frame; for a
				// reused one it puts back the same object.
				currentFrames.put(name,currentTrack);
				
						
				framesByTime.put(beginFrame+i,currentFrames);
				// Keeps the frame's name list in step with its map: a name seen for the first time
				// is appended, a repeat stays where it is, and a selected call moves it to the
				// end.
				currentNames = (ArrayList)namesByTime.get(beginFrame+i);
				if(currentNames != null) {
					boolean isAdd = true;
					for(int g = 0; g < currentNames.size(); g++) {
						if(currentNames.get(g) == null) {
							continue;
						}
						if(((String)currentNames.get(g)).equals(name)) {
							isAdd = false;
							// Removing the name and then re-adding it below moves it to the end of
							// the list.
							if(isSelected) {
								currentNames.remove(g);
								isAdd = true;
							}
						}
					}
					
					// A name not yet present is appended, so list order is the order in which
					// calls first reached this frame.
					if(isAdd) currentNames.add(name);
					namesByTime.put(beginFrame+i, currentNames);
				}
			}
		}
		
		
		// Start-frame block: writes frame beginFrame from the raw start values (hue1, mark1,
		// color1 and so on) rather than from the arrays. Calls with isMaterial false, such as the
		// empty-layer and mask calls in buildSecondTimeline, leave their start frame untouched.
		if(isMaterial){
			
			// There is no null check here, so beginFrame must already have a slot from the
			// builder.
			currentFrames = (HashMap)framesByTime.get(beginFrame);
			currentTrack = (ShareConfig)((HashMap)framesByTime.get(beginFrame)).get(name);
			if(currentTrack == null){
				currentTrack = new ShareConfig();
			}
			// Appends an entry even for mark calls, unlike the loop; the isEmpty blocks below then
			// write to it.
			LayerParams l = new LayerParams();
			currentTrack.items.add(l);
			
			int num = currentTrack.items.size();
					
			
			if(isSelected){
				currentTrack.selected = true;
			}
			// Writes frameNum1X and frameNum1Y directly; because the loop's first linear entry is
			// already one step past the start, this is the only frame that carries the exact start
			// value.
			if(ifFrameNumSetting){
				if(isEmpty){
					LayerParams l2 = (LayerParams)currentTrack.items.get(num-1);
					l2.hasFrame = true;
					l2.position = new float[]{frameNum1X,frameNum1Y};
					l2.layerIndex = emptyIndex;
				}else{
					((LayerParams)currentTrack.items.get(0)).hasFrame = true;
					((LayerParams)currentTrack.items.get(0)).position = new float[]{frameNum1X,frameNum1Y};
				}
			}
			if(ifColorSetting){
				if(isEmpty){
					LayerParams l7 = (LayerParams)currentTrack.items.get(num-1);
					l7.clipped = true;
					l7.tint = new float[]{hue1,hue1,1};
					l7.layerIndex = emptyIndex;
				}else{
					((LayerParams)currentTrack.items.get(0)).clipped = true;
					((LayerParams)currentTrack.items.get(0)).tint = new float[]{hue1,hue1,1};
				}
			}
			if(ifMaterialNumSetting){
				if(isEmpty){
					LayerParams l3 = (LayerParams)currentTrack.items.get(num-1);
					l3.mirrored = true;
					// Reads tint from the same entry, which the color block just above set to
					// {hue1, hue1, 1} when the color flag is on.
					l3.color = new float[]{toNormalizedX(materialNumX1,l3.tint[0]),toNormalizedY(materialNumY1,l3.tint[1]),0};
					l3.layerIndex = emptyIndex;
				}else{
					((LayerParams)currentTrack.items.get(0)).mirrored = true;
					((LayerParams)currentTrack.items.get(0)).color = new float[]{toNormalizedX(materialNumX1,((LayerParams)currentTrack.items.get(0)).tint[0]),toNormalizedY(materialNumY1,((LayerParams)currentTrack.items.get(0)).tint[1]),0};
				}
			}
			if(ifCoverNumSetting){
				if(isEmpty){
					LayerParams l5 = (LayerParams)currentTrack.items.get(num-1);
					l5.hasBlendLayer = true;
					l5.rect = new float[]{coverNum1,lightMode,lightIX,lightID};
					l5.layerIndex = emptyIndex;
				}else{
					((LayerParams)currentTrack.items.get(0)).hasBlendLayer = true;
					((LayerParams)currentTrack.items.get(0)).rect = new float[]{coverNum1,lightMode,lightIX,lightID};
				}
			}
			if(ifMaterialScaleSetting){
				if(isEmpty){
					LayerParams l6 = (LayerParams)currentTrack.items.get(num-1);
					l6.locked = true;
					l6.scale = scaleMaterial1;
					l6.layerIndex = emptyIndex;
				}else{
					((LayerParams)currentTrack.items.get(0)).locked = true;
					((LayerParams)currentTrack.items.get(0)).scale = scaleMaterial1;
				}
			}
			if(ifFlashSetting){
				if(isEmpty){
					LayerParams l9 = (LayerParams)currentTrack.items.get(num-1);
					l9.effect = new ColorParser();
					l9.effect.colorHex = flashColor;
					l9.effect.alpha = flash1;
					l9.layerIndex = emptyIndex;
				}else{
					// On the start frame an existing effect is kept and only its color and
					// alpha are set; the loop makes a new one on every frame.
					if(((LayerParams)currentTrack.items.get(0)).effect == null){
						((LayerParams)currentTrack.items.get(0)).effect = new ColorParser();
					}
					((LayerParams)currentTrack.items.get(0)).effect.colorHex = flashColor;
					((LayerParams)currentTrack.items.get(0)).effect.alpha = flash1;
				}
			}
			// Unlike the loop, an existing cover is kept and only its fields are overwritten.
			if(ifSilhouetteSetting){
				if(currentTrack.cover == null){
					currentTrack.cover = new ShareItem();
				}
				currentTrack.cover.scaleX = scaleX1;
				currentTrack.cover.label = materialUrl;
				currentTrack.cover.scaleY = scaleY;
				currentTrack.cover.tag = materialID;
				currentTrack.cover.index = width;
				currentTrack.cover.width = height;
				currentTrack.cover.height = enableLayerNum;
			}
			if(ifTitleSetting && titlePrefix != null){
				// Start values are truncated and padded as in the loop, so a title1 of 1 gives
				// prefix + "0001" + suffix.
				formattedNumber = numberFormat.format((int)title1);
				currentTrack.title = titlePrefix + formattedNumber + titleSuffix;
			}
			if(ifColorTableSetting){
				currentTrack.checked = true;
				formattedNumber = numberFormat.format((int)color1);
				currentTrack.scale = color3;
				currentTrack.url = colorIDPre + formattedNumber + materialIDSuffix;
				currentTrack.remark = materialIDPre;
			}
			if(ifMarkSetting){
				currentTrack.enabled = true;
				formattedNumber = numberFormat.format((int)mark1);
				currentTrack.path = markIDPre + formattedNumber + markIDSuffix;
			}
			
			currentFrames.put(name,currentTrack);
			
					
			framesByTime.put(beginFrame,currentFrames);
			// The same name-list update as in the loop, applied to the start frame.
			currentNames = (ArrayList)namesByTime.get(beginFrame);
			if(currentNames != null) {
				boolean isAdd = true;
				for(int g = 0; g < currentNames.size(); g++) {
					if(currentNames.get(g) == null) {
						continue;
					}
					if(((String)currentNames.get(g)).equals(name)) {
						isAdd = false;
						// Worked case from buildSecondTimeline at frame 81: the list is
						// [frameOut00, frameOut04, frameOut03, frameOut02, frameOut01], and the
						// selected frameOut00 call removes its name here and re-adds it, giving
						// [frameOut04, frameOut03, frameOut02, frameOut01, frameOut00].
						if(isSelected) {
							currentNames.remove(g);
							isAdd = true;
						}
					}
				}
				
				if(isAdd) currentNames.add(name);
				namesByTime.put(beginFrame, currentNames);
			}
		}
		
	}
	
	/**
	 * Builds the second timeline, 597 frames for 19.9 s at 30 fps. Five layers start at separate
	 * offsets with a 0.172 or 0.168 tint, and it adds screen-blend image sequences, mask
	 * sequences, empty-layer flashes and later moves to offset 0.
	 */
	static public HashMap buildSecondTimeline(String resPath,String[] mvKey){
		int totalFrames = Math.round(19.9f * 30);
		int totalCount = mvKey.length;
		ArrayList frameNames = new ArrayList();
		for(int i=0;i<totalCount;i++){
			frameNames.add(mvKey[i]);
			if(frameNames.size() >= 5)break;
		}
		for(int i=0;i<5;i++){
			if(frameNames.size() >= 5)break;
			for(int j=0;j<totalCount;j++){
				frameNames.add(mvKey[j]);
				if(frameNames.size() >= 5)break;
			}
		}
		String frameOut00;
		String frameOut01;
		String frameOut02;
		String frameOut03;
		String frameOut04;
		frameOut00 = (String)frameNames.get(0);
		frameOut01 = (String)frameNames.get(1);
		frameOut02 = (String)frameNames.get(2);
		frameOut03 = (String)frameNames.get(3);
		frameOut04 = (String)frameNames.get(4);
		// Path prefixes for image sequences; addSegment appends a four-digit number and ".img", so
		// frame 1 of sb1 is resPath + "/Screen Blend Source/SB1/lm1" + "0001" + ".img".
		String sb1 =  resPath + "/Screen Blend Source/SB1/lm1";
		String sb2 = resPath + "/Screen Blend Source/SB2/lm2";
		String sb3 = resPath + "/Screen Blend Source/SB3/lm3";
		String mask0 = resPath + "/Mask/Mask0/tz";
		String mask1 = resPath + "/Mask/Mask1/px";
		
		// The same slot reset as in the first builder, for indexes 0 to 596.
		for(int i=0; i<totalFrames; i++){
			HashMap  frames = new HashMap();
			framesByTime.put(i,frames);
			currentNames = new ArrayList();
			namesByTime.put(i,currentNames);
		}
		
		// frameOut00 sits at offset (207.8, 109.2) with color 0.172 as tint, so its normalized
		// position is (-0.178625, 0.48675); material scale eases 0 to 1 from 1.1 to 1.8 s.
		addSegment(frameOut00,30,1.1f,1.8f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,207.8f,207.8f,109.2f,109.2f,true,false,-1,-1,false,-1,-1,-1,true,0,1,false,true,0.172f,0.172f,true,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		// Holds the same offset and tint from 1.8 to 2.7 s without the scale block.
		addSegment(frameOut00,30,1.8f,2.7f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,207.8f,207.8f,109.2f,109.2f,true,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,true,0.172f,0.172f,true,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		
		// The other four names follow the same pattern at their own offsets and start times, each
		// fading material scale from 0 to 1 and then holding.
		addSegment(frameOut04,30,1.2f,2f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,99,99,221.1f,221.1f,true,false,-1,-1,false,-1,-1,-1,true,0,1,false,true,0.168f,0.168f,true,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		addSegment(frameOut04,30,2f,3.2f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,99,99,221.1f,221.1f,true,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,true,0.168f,0.168f,true,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		
		addSegment(frameOut03,30,1.6f,2.4f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,317.8f,317.8f,438.8f,438.8f,true,false,-1,-1,false,-1,-1,-1,true,0,1,false,true,0.172f,0.172f,true,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		addSegment(frameOut03,30,2.4f,3.2f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,317.8f,317.8f,438.8f,438.8f,true,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,true,0.172f,0.172f,true,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		
		addSegment(frameOut02,30,2.1f,2.9f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,98.3f,98.3f,438.6f,438.6f,true,false,-1,-1,false,-1,-1,-1,true,0,1,false,true,0.172f,0.172f,true,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		addSegment(frameOut02,30,2.9f,3.2f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,98.3f,98.3f,438.6f,438.6f,true,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,true,0.172f,0.172f,true,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		
		addSegment(frameOut01,30,2.3f,3.1f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,428.6f,428.6f,219.7f,219.7f,true,false,-1,-1,false,-1,-1,-1,true,0,1,false,true,0.172f,0.172f,true,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		// frameOut01's last hold is 0.1 s and sets material scale to 1 on frames 93 to 96.
		addSegment(frameOut01,30,3.1f,3.2f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,428.6f,428.6f,219.7f,219.7f,true,false,-1,-1,false,-1,-1,-1,true,1,1,false,true,0.172f,0.172f,true,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		
		// With isSelected set, frameOut00 moves from its offset to 0 and its tint from 0.172 to 1
		// over 2.7 to 3.1 s, and its name goes to the end of the name list on frames 81 to 93.
		addSegment(frameOut00,30,2.7f,3.1f,true,true,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,207.8f,0,109.2f,0,true,false,-1,-1,false,-1,-1,-1,true,0,1,false,true,0.172f,1,true,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		// Screen-blend sequence sb1 on frameOut00 runs 1 to 30 over 3 to 4 s; remark gets
		// "screen", and color3 (1) goes into the ShareConfig scale.
		addSegment(frameOut00,30,3,4,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,true,1,30,1,true,sb1,"screen",".img",false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		// Settles frameOut00 at offset 0, tint 1 and material scale 1 until 5.9 s.
		addSegment(frameOut00,30,3.1f,5.9f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,0,0,0,0,true,false,-1,-1,false,-1,-1,-1,true,1,1,false,true,1,1,true,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		
		
		// Empty-layer flashes: each emptyIndex from 0 to 5 gets its own LayerParams per frame,
		// with white alpha rising 0 to 0.25 and then falling back over the next 0.2 to 0.3 s, and
		// with start times staggered from 4.6 to 5.4 s. With isMaterial false their start frames
		// are not written.
		addSegment(frameOut01,30,4.6f,4.9f,false,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,false,-1,-1,-1,false,null,null,null,true,0,false,-1,-1,false,null,null,true,0,0.25f,false,"0xffffffff");
		addSegment(frameOut01,30,4.9f,5.2f,false,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,false,-1,-1,-1,false,null,null,null,true,0,false,-1,-1,false,null,null,true,0.25f,0,false,"0xffffffff");
		addSegment(frameOut01,30,4.8f,5.1f,false,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,false,-1,-1,-1,false,null,null,null,true,1,false,-1,-1,false,null,null,true,0,0.25f,false,"0xffffffff");
		addSegment(frameOut01,30,5.1f,5.4f,false,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,false,-1,-1,-1,false,null,null,null,true,1,false,-1,-1,false,null,null,true,0.25f,0,false,"0xffffffff");
		addSegment(frameOut01,30,5,5.3f,false,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,false,-1,-1,-1,false,null,null,null,true,2,false,-1,-1,false,null,null,true,0,0.25f,false,"0xffffffff");
		addSegment(frameOut01,30,5.3f,5.5f,false,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,false,-1,-1,-1,false,null,null,null,true,2,false,-1,-1,false,null,null,true,0.25f,0,false,"0xffffffff");
		addSegment(frameOut01,30,5.1f,5.4f,false,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,false,-1,-1,-1,false,null,null,null,true,3,false,-1,-1,false,null,null,true,0,0.25f,false,"0xffffffff");
		addSegment(frameOut01,30,5.4f,5.6f,false,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,false,-1,-1,-1,false,null,null,null,true,3,false,-1,-1,false,null,null,true,0.25f,0,false,"0xffffffff");
		addSegment(frameOut01,30,5.3f,5.6f,false,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,false,-1,-1,-1,false,null,null,null,true,4,false,-1,-1,false,null,null,true,0,0.25f,false,"0xffffffff");
		addSegment(frameOut01,30,5.6f,5.8f,false,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,false,-1,-1,-1,false,null,null,null,true,4,false,-1,-1,false,null,null,true,0.25f,0,false,"0xffffffff");
		addSegment(frameOut01,30,5.4f,5.7f,false,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,false,-1,-1,-1,false,null,null,null,true,5,false,-1,-1,false,null,null,true,0,0.25f,false,"0xffffffff");
		addSegment(frameOut01,30,5.7f,5.9f,false,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,false,-1,-1,-1,false,null,null,null,true,5,false,-1,-1,false,null,null,true,0.25f,0,false,"0xffffffff");
		addSegment(frameOut01,30,4.6f,5.9f,false,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,false,-1,-1,-1,false,null,null,null,false,-1,true,1,40,true,mask0,".img",false,-1,-1,false,null);
		// After the mask, sb2 plays 1 to 30 over 5.9 to 6.9 s.
		addSegment(frameOut01,30,5.9f,6.9f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,true,1,30,1,true,sb2,"screen",".img",false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		// Holds frameOut01 to 9.1 s with every property block off, which only appends an entry per
		// frame and keeps the name listed.
		addSegment(frameOut01,30,5.9f,9.1f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		
		
		
		// Six empty-layer entries on frameOut02, emptyIndex 0 to 5, each easing an x offset from
		// 40 to 0 over 0.3 s, with starts 0.1 s apart.
		addSegment(frameOut02,30,8.4f,8.7f,false,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,40,0,0,0,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,false,-1,-1,-1,false,null,null,null,true,0,false,-1,-1,false,null,null,false,-1,-1,false,null);
		addSegment(frameOut02,30,8.5f,8.8f,false,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,40,0,0,0,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,false,-1,-1,-1,false,null,null,null,true,1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		addSegment(frameOut02,30,8.6f,8.9f,false,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,40,0,0,0,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,false,-1,-1,-1,false,null,null,null,true,2,false,-1,-1,false,null,null,false,-1,-1,false,null);
		addSegment(frameOut02,30,8.7f,9,false,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,40,0,0,0,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,false,-1,-1,-1,false,null,null,null,true,3,false,-1,-1,false,null,null,false,-1,-1,false,null);
		addSegment(frameOut02,30,8.8f,9.1f,false,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,40,0,0,0,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,false,-1,-1,-1,false,null,null,null,true,4,false,-1,-1,false,null,null,false,-1,-1,false,null);
		addSegment(frameOut02,30,8.9f,9.2f,false,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,40,0,0,0,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,false,-1,-1,-1,false,null,null,null,true,5,false,-1,-1,false,null,null,false,-1,-1,false,null);
		
		// Mask1 sequence 1 to 23 from 8.4 to 9.1 s: 21 frames with linear values 1 + 22*i/21, so
		// frame 253 gets "0002" and frame 273 ends on "0023".
		addSegment(frameOut02,30,8.4f,9.1f,false,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,false,-1,-1,-1,false,null,null,null,false,-1,true,1,23,true,mask1,".img",false,-1,-1,false,null);
		// sb3 plays after the mask, and the next call holds frameOut02 to 11.6 s with no property
		// blocks.
		addSegment(frameOut02,30,9.1f,10,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,true,1,30,1,true,sb3,"screen",".img",false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		addSegment(frameOut02,30,9.1f,11.6f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		
		
		
		// frameOut00 slides vertically from -640 to 640 over 10.9 to 11.6 s, with frame-number
		// position held at (0, 4) and tint 1.01; with that tint y -640 normalizes to
		// (640+320-323.2)/320 = 1.99.
		addSegment(frameOut00,30,10.9f,11.6f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,true,0,0,4,4,false,true,0,0,-640,640,true,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,true,1.01f,1.01f,true,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		addSegment(frameOut00,30,11.6f,11.7f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,true,0,0,4,4,false,true,0,0,640,640,true,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,true,1.01f,1.01f,true,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		
		// frameOut04 follows, eased, from y -643.2 to 16.8 and then from 16.8 to 636.8, with x
		// fixed at -3.2.
		addSegment(frameOut04,30,11.3f,11.6f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,true,0,0,4,4,false,true,-3.2f,-3.2f,-643.2f,16.8f,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,true,1.01f,1.01f,false,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		addSegment(frameOut04,30,11.6f,12,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,true,0,0,4,4,false,true,-3.2f,-3.2f,16.8f,636.8f,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,true,1.01f,1.01f,false,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		addSegment(frameOut04,30,12,13,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,true,0,0,4,4,false,true,-3.2f,-3.2f,636.8f,636.8f,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,true,1.01f,1.01f,false,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		
		
		// frameOut03 rises from y -620 to 0 while a white flash sits at alpha 0; the following
		// calls keep alpha at 0, pulse it to 0.25 and back, then hold 0 until 14.6 s.
		addSegment(frameOut03,30,11.6f,12,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,true,0,0,4,4,false,true,0,0,-620,0,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,true,0,0,false,"0xffffffff");
		addSegment(frameOut03,30,12,12.1f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,true,0,0,false,"0xffffffff");
		addSegment(frameOut03,30,12.1f,12.4f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,true,0,0.25f,false,"0xffffffff");
		addSegment(frameOut03,30,12.4f,13.1f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,true,0.25f,0,false,"0xffffffff");
		addSegment(frameOut03,30,13.1f,14.6f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,true,0,0,false,"0xffffffff");
		
		// From 14.3 s the names take turns: each of these calls eases offset -32.8 to 0, material
		// scale 0.7 to 1 and tint 1.102 to 1 over 0.2 to 0.3 s.
		addSegment(frameOut01,30,14.3f,14.6f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,-32.8f,0,-32.8f,0,false,false,-1,-1,false,-1,-1,-1,true,0.7f,1,false,true,1.102f,1,false,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		addSegment(frameOut02,30,14.5f,14.8f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,-32.8f,0,-32.8f,0,false,false,-1,-1,false,-1,-1,-1,true,0.7f,1,false,true,1.102f,1,false,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		addSegment(frameOut03,30,14.8f,15,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,-32.8f,0,-32.8f,0,false,false,-1,-1,false,-1,-1,-1,true,0.7f,1,false,true,1.102f,1,false,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		addSegment(frameOut01,30,15,15.2f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,-32.8f,0,-32.8f,0,false,false,-1,-1,false,-1,-1,-1,true,0.7f,1,false,true,1.102f,1,false,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		addSegment(frameOut02,30,15.2f,15.5f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,-32.8f,0,-32.8f,0,false,false,-1,-1,false,-1,-1,-1,true,0.7f,1,false,true,1.102f,1,false,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		addSegment(frameOut03,30,15.4f,15.7f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,-32.8f,0,-32.8f,0,false,false,-1,-1,false,-1,-1,-1,true,0.7f,1,false,true,1.102f,1,false,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		// frameOut04 then drifts from -43.4 to -16 with tint 1.136 to 1.05, eased, for 3.1 s.
		addSegment(frameOut04,30,15.7f,18.8f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,-43.4f,-16,-43.4f,-16,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,true,1.136f,1.05f,false,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		
		
		// Ends like the first timeline: frame-number position 0 to 2 and a white flash 0 to 0.3
		// over 18.8 to 19.3 s, then a hold to 19.9 s whose span runs to frame 597, one past the
		// last slot.
		addSegment(frameOut04,30,18.8f,19.3f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,true,0,2,0,2,true,true,-16,-16,-16,-16,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,true,1.05f,1.05f,false,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,true,0,0.3f,false,"0xffffffff");
		addSegment(frameOut04,30,19.3f,19.9f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,true,2,2,2,2,true,true,-16,-16,-16,-16,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,true,1.05f,1.05f,false,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,true,0.3f,0.3f,false,"0xffffffff");
		
		// Called after the ending segments but covering 15.9 to 16.9 s, so its sb3 sequence goes
		// into frameOut04's ShareConfig during the 15.7 to 18.8 s drift; the two calls set
		// different fields, so their order does not change the result.
		addSegment(frameOut04,30,15.9f,16.9f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,true,1,30,1,true,sb3,"screen",".img",false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		
		return framesByTime;
	}

	/**
	 * Builds the third timeline, 459 frames for 15.3 s at 30 fps, from four names, with one
	 * screen-blend sequence, gx, whose image numbers are split across consecutive layers.
	 */
	static public HashMap buildThirdTimeline(String resPath,String[] mvKey){
		int totalFrames = Math.round(15.3f * 30);
		int totalCount = mvKey.length;
		ArrayList frameNames = new ArrayList();
		for(int i=0;i<totalCount;i++){
			frameNames.add(mvKey[i]);
			// The same fill rule as in the other builders but capped at four names:
			// {"a","b","c","d","e"} gives a, b, c, d.
			if(frameNames.size() >= 4)break;
		}
		for(int i=0;i<4;i++){
			if(frameNames.size() >= 4)break;
			for(int j=0;j<totalCount;j++){
				frameNames.add(mvKey[j]);
				if(frameNames.size() >= 4)break;
			}
		}
		String frameHero00;
		String frameHero01;
		String frameHero02;
		String frameHero03;
		frameHero00 = (String)frameNames.get(0);
		frameHero01 = (String)frameNames.get(1);
		frameHero02 = (String)frameNames.get(2);
		frameHero03 = (String)frameNames.get(3);
		
		// Prefix for the gx sequence; each color-table call below appends a four-digit number and
		// ".img".
		String picUrl = resPath + "/Screen Blend Source/gx";
		for(int i=0; i<totalFrames; i++){
			HashMap  frames = new HashMap();
			framesByTime.put(i,frames);
			currentNames = new ArrayList();
			namesByTime.put(i,currentNames);
		}
		
		// frameHero00 opens by holding a white flash at 0.7, frame-number position (2, 2), offset
		// -16 and tint 1.05 for 3 s; the next call eases the offset to 0, the tint to 1 and the
		// flash to 0.
		addSegment(frameHero00,30,0,3f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,true,2,2,2,2,false,true,-16f,-16f,-16f,-16f,true,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,true,1.05f,1.05f,true,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,true,0.7f,0.7f,true,"0xffffffff");
		addSegment(frameHero00,30,3,3.4f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,true,2,2,2,2,false,true,-16f,0,-16f,0,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,true,1.05f,1,false,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,true,0.7f,0,false,"0xffffffff");
		addSegment(frameHero00,30,3.4f,3.8f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,0,-26f,0,-16f,true,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,true,1,1.05f,true,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		// gx runs 1 to 25 over 3.4 to 4.3 s: 27 frames with values 1 + 24*i/27 truncated, so frame
		// 103 shows "0001" (from 1.89) and frame 129 shows "0025", and frame 102 also gets "0001"
		// from the start-frame block.
		addSegment(frameHero00,30,3.4f,4.3f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,true,1,25,1,true,picUrl,"screen",".img",false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		// The cover block is on here, so rect is {-180, 0, 0, 1} on each frame, since coverNum
		// stays at -180, while gx runs 1 to 5 over 4.5 to 4.7 s.
		addSegment(frameHero00,30,4.5f,4.7f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,true,-180,-180,true,0,0,1,false,-1,-1,false,false,-1,-1,false,true,1,5,1,true,picUrl,"screen",".img",false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		addSegment(frameHero00,30,3.8f,4.9f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,-26f,-26f,-16f,-16f,true,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,true,1.05f,1.05f,true,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		
		addSegment(frameHero01,30,4.7f,4.9f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,-38.4f,-25.6f,-38.4f,-25.6f,false,false,-1,-1,false,-1,-1,-1,true,0,1,false,true,1.12f,1.08f,false,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		// gx continues on frameHero01 from 6 to 25, picking up where frameHero00's 1 to 5 stopped.
		addSegment(frameHero01,30,4.7f,5.4f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,true,-180,-180,true,0,0,1,false,-1,-1,false,false,-1,-1,false,true,6,25,1,true,picUrl,"screen",".img",false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		addSegment(frameHero01,30,4.9f,7.6f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,-25.6f,0,-25.6f,0,true,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,true,1.08f,1,true,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		// gx runs 1 to 8 over 7.2 to 7.5 s: 9 frames (217 to 225) with values 1.78, 2.56 ... 7.22,
		// 8, truncated to 1 ... 7, 8, plus frame 216 at "0001"; frameHero02 then runs 9 to 25 from
		// frame 225.
		addSegment(frameHero01,30,7.2f,7.5f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,true,1,8,1,true,picUrl,"screen",".img",false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		
		addSegment(frameHero02,30,7.5f,8.1f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,true,9,25,1,true,picUrl,"screen",".img",false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		addSegment(frameHero02,30,7.5f,7.6f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,-16f,0,-16f,0,false,false,-1,-1,false,-1,-1,-1,true,0,1,false,true,1.05f,1,false,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		addSegment(frameHero02,30,7.6f,10.7f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,0,-26f,0,-26f,true,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,true,1,1.08f,true,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		// The same split at 10.2 s: 1 to 4 on frameHero02, then 5 to 25 on frameHero03 with the
		// cover block on.
		addSegment(frameHero02,30,10.2f,10.4f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,false,-1,-1,false,true,1,4,1,true,picUrl,"screen",".img",false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		
		addSegment(frameHero03,30,10.4f,11.1f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,false,-1,-1,-1,-1,false,true,-180,-180,true,0,0,1,false,-1,-1,false,false,-1,-1,false,true,5,25,1,true,picUrl,"screen",".img",false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		addSegment(frameHero03,30,10.4f,10.7f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,-19f,0,-19f,0,false,false,-1,-1,false,-1,-1,-1,true,0,1,false,true,1.06f,1,false,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		addSegment(frameHero03,30,10.7f,13.3f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,false,-1,-1,-1,-1,false,true,0,-26f,0,-26f,true,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,true,1,1.08f,true,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,false,-1,-1,false,null);
		// The closing segment matches the other timelines: frame-number position 0 to 2 and a
		// linear white flash 0 to 0.3, then a hold to 15.3 s whose last frame, 459, has no slot.
		addSegment(frameHero03,30,13.3f,13.8f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,true,0,2,0,2,true,true,-26f,-26f,-26f,-26f,true,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,true,1.08f,1.08f,true,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,true,0,0.3f,true,"0xffffffff");
		addSegment(frameHero03,30,13.8f,15.3f,true,false,false,-1,-1,false,null,-1,null,-1,-1,-1,false,-1,-1,false,null,null,true,2,2,2,2,true,true,-26f,-26f,-26f,-26f,true,false,-1,-1,false,-1,-1,-1,false,-1,-1,false,true,1.08f,1.08f,true,false,-1,-1,-1,false,null,null,null,false,-1,false,-1,-1,false,null,null,true,0.3f,0.3f,true,"0xffffffff");
		
		return framesByTime;
	}
}
