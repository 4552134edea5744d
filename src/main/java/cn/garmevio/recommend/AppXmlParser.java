/*
 * Parses recommended-app XML with a pull parser. Each item start tag opens a new RecommendItem
 * named by its id attribute, child tags fill category, title, image URL and id, download URL and
 * description, and the item end tag hands it to RecommendManager and a local list. When at least
 * one item was parsed, the list is saved through AppListStore.saveAppList. Null input returns at
 * once, and a parse error ends parsing without an error, keeping items already added.
 */
package cn.garmevio.recommend;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class AppXmlParser {
    public void parse(String content)
    {
        RecommendItem part;
        ArrayList comicList = null;
    	XmlPullParser parser = null;
    	ByteArrayInputStream inputStream = null;
        String id;
        
        part = null;
        try
        {
        	
            if(content == null) 
            	return;
            inputStream = new ByteArrayInputStream(content.getBytes());
            parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            comicList = new ArrayList();
            
            while(eventType != XmlPullParser.END_DOCUMENT) 
            {
                switch(eventType)
                {
                default:
                    break;
                // Event codes follow XmlPullParser: 0 is START_DOCUMENT, 2 START_TAG, 3 END_TAG.
                case 0:
                    break;
                case 2:
                	String name = parser.getName();
                    if("item".equals(name))
                    {
                        part = new RecommendItem();
                        part.setName(parser.getAttributeValue(null, "id"));
                    }
                    // Child tags do nothing until an item tag has opened a RecommendItem.
                    if(part != null)
                     if("class-id".equals(name))
                    	 part.setCategory(parser.nextText());
                     else if("name".equals(name))
                    	 part.setTitle(parser.nextText());
                     else if("thumb".equals(name)) {
                    	 String url = parser.nextText();
                    	 if( url !=null && url.trim().length() > 0) {
                    		 // The id is the file name between the last slash and the last dot:
                    		 // for img/abc.png, s = 4 and e = 7, giving abc. Without a dot e is
                    		 // -1, and neither URL nor id is set.
                    		 int s = url.lastIndexOf("/") + 1;
                        	 int e = url.lastIndexOf(".");
                    		 if( s != -1 && e >= s ) {
                    			 id = url.substring(s, e);
                    			 part.setImageUrl(url);
                    			 part.setId(id);
                    		 }
                    		 
                    	 }                    	                    	 
                     }
                     else if("downloadurl".equals(name))
                    	 part.setUrl(parser.nextText());
                     else if("info".equals(name))
                    	 part.setDescription(parser.nextText());
                    break;

                case 3:
                	String rn = parser.getName();
                    if("item".equals(rn) && part != null) {
                    	comicList.add(part);
                    	RecommendManager.addItem(part);
                    }
                    break;
                }
                eventType = parser.next();
            }
            
            // Only a non-empty parse overwrites the saved list, so an empty or failed feed keeps
            // the last copy.
            if(comicList.size() > 0)
            	AppListStore.saveAppList(comicList);
        	
        	
        } catch(Exception ex) { }
    }
}
