package cn.garmevio.archive;

import cn.garmevio.utils.StringTransformer;

/**
 * Maps a name to ".img": "a.png" becomes "a.img" and "a" becomes "a.img". ".json", ".bak" and
 * ".aac" (a video template's music) names stay unchanged.
 */
class ImgPathResolver implements StringTransformer 
{
	@Override
	public String apply(String in) 
	{
		String out = in;
		if(!in.endsWith(".json") && !in.endsWith(".bak") && !in.endsWith(".aac"))
		{
			int pos = in.lastIndexOf(".");
			if(pos != -1)
			{
				out = in.substring(0, pos) + ".img";
			}
			else
			{
				out = in + ".img";
			}
		}
		return out;
	}
}
