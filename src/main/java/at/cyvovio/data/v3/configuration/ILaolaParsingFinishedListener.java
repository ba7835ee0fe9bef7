package at.cyvovio.data.v3.configuration;

/**
 * Told on the main thread how a request of the LaolaConfigurationManager goes, with the request's
 * url and parsing order.
 */
public interface ILaolaParsingFinishedListener {

    void parsingStarted(String url, int parsingOrder);

    void parsingFinished(String url, int parsingOrder);

    void parsingError(Exception ex, String url, int parsingOrder);
}
