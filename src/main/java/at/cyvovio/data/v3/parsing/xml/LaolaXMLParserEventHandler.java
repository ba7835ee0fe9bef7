package at.cyvovio.data.v3.parsing.xml;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Base for handlers of an XML document loaded from a url. parse() pull-parses the document and
 * reports it as events; subclasses override the ones they need.
 */
public abstract class LaolaXMLParserEventHandler {

    private Context m_context;
    private String m_url;

    public LaolaXMLParserEventHandler(Context ctx, String url) {
        m_context = ctx;
        m_url = url;
    }

    public void startDoc() {
    }

    public void endDoc() {
    }

    public void startElement(String name, Map<String, String> attributes) {
    }

    /**
     * text is the element's own text, without that of its child elements.
     */
    public void endElement(String name, String text) {
    }

    /**
     * Reads the whole document and calls the event methods in document order.
     */
    public void parse(Reader reader) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(reader);
        // one text buffer per open element
        ArrayList<StringBuilder> texts = new ArrayList<StringBuilder>();
        startDoc();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                Map<String, String> attributes = new HashMap<String, String>();
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                }
                texts.add(new StringBuilder());
                startElement(parser.getName(), attributes);
            } else if (event == XmlPullParser.TEXT && !texts.isEmpty()) {
                texts.get(texts.size() - 1).append(parser.getText());
            } else if (event == XmlPullParser.END_TAG) {
                endElement(parser.getName(), texts.remove(texts.size() - 1).toString());
            }
        }
        endDoc();
    }

    public Context getContext() {
        return m_context;
    }

    public String getUrl() {
        return m_url;
    }
}
