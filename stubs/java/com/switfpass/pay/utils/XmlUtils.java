/*
 * Stand-in for the SwiftPass plugin's XML helper (outside code not to be had here): flat
 * <xml><key>value</key>...</xml> documents, both ways.
 */
package com.switfpass.pay.utils;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlUtils {

    public static String toXml(Map<String, String> params) {
        StringBuilder sb = new StringBuilder("<xml>");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append('<').append(entry.getKey()).append('>')
                    .append(escape(entry.getValue()))
                    .append("</").append(entry.getKey()).append('>');
        }
        return sb.append("</xml>").toString();
    }

    /**
     * The children of the root element as a map; throws on a document that is not XML.
     */
    public static Map<String, String> parse(String xml) throws Exception {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(xml));
        Map<String, String> map = new HashMap<String, String>();
        int depth = 0;
        String key = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                depth++;
                key = depth == 2 ? parser.getName() : null;
            } else if (event == XmlPullParser.TEXT && key != null) {
                map.put(key, parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
                key = null;
            }
        }
        return map;
    }

    private static String escape(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
