package at.cyvovio.data.v3.parsing.json;

/**
 * Told by a LaolaJSONParserEventHandler how the parse of its url ended.
 */
public interface ILaolaJSONParseListener {

    void onParseFinished(String url);

    void onJSONParsingError(Exception ex, String url);
}
