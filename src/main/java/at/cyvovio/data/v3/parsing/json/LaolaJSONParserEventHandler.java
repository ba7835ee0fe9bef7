package at.cyvovio.data.v3.parsing.json;

import android.content.Context;

import org.json.JSONObject;

/**
 * Base for handlers of a JSON document loaded from a url. The loader hands the root object to
 * parse(); subclasses read it in readyToParse() and report through finished() or error(ex).
 */
public abstract class LaolaJSONParserEventHandler {

    private Context m_context;
    private ILaolaJSONParseListener m_listener;
    private String m_url;
    private JSONObject m_rootObject;

    public LaolaJSONParserEventHandler(Context ctx, ILaolaJSONParseListener listener, String url) {
        m_context = ctx;
        m_listener = listener;
        m_url = url;
    }

    /**
     * Called once the root object is set.
     */
    public abstract void readyToParse();

    /**
     * Stores the loaded document and starts the subclass' parse.
     */
    public void parse(JSONObject root) {
        m_rootObject = root;
        readyToParse();
    }

    public void finished() {
        if (m_listener != null) m_listener.onParseFinished(m_url);
    }

    public void error(Exception ex) {
        if (m_listener != null) m_listener.onJSONParsingError(ex, m_url);
    }

    public Context getContext() {
        return m_context;
    }

    public JSONObject getRootObject() {
        return m_rootObject;
    }

    public String getUrl() {
        return m_url;
    }
}
