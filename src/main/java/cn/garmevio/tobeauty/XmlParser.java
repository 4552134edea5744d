/*
 * Pulls the first date and pic values out of feed text by plain substring search, not a real XML
 * parser.
 */
package cn.garmevio.tobeauty;

import cn.garmevio.log.Logger;
import cn.garmevio.utils.NumberParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class XmlParser
{
	public static XmlBean parse(String xml)
	{
		XmlBean bean = null;
		// Null input gives a null bean; any other input gives a bean, with date 0 and url null for
		// each tag not found.
		if (xml != null)
		{
			Logger.debug("ToBeauty", "xml --" + xml);
			bean = new XmlBean();
			int nStartIndex = xml.indexOf("<" + "date" + ">");
			int nEndIndex = xml.indexOf("</" + "date" + ">");
			if (nStartIndex != -1 && nEndIndex != -1)
			{
				String temp = xml.substring(nStartIndex + ("<" + "date" + ">").length(), nEndIndex).trim();
				temp = NumberParser.digitsOnly(temp);
				// Long.parseLong throws NumberFormatException on an empty string or on a value
				// beyond the long range, and that exception escapes parse.
				bean.date = Long.parseLong(temp);
				
			}
			
			nStartIndex = xml.indexOf("<" + "pic" + ">");
			nEndIndex = xml.indexOf("</" + "pic" + ">");
			if (nStartIndex != -1 && nEndIndex != -1)
			{
				bean.url = xml.substring(nStartIndex + ("<" + "pic" + ">").length(), nEndIndex).trim();
				
				try
				{
					// Decodes percent-escapes, for example %2F becomes /; if decoding fails, the
					// trimmed raw text is kept.
					bean.url = URLDecoder.decode(bean.url, "utf-8");
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
			}
			
		}

		return bean;
	}

}
