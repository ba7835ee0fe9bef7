/*
 * Requests collected by the add methods wait in m_queue until parseQueue copies them, sorts them
 * by parsing order and gives them to a new background thread, which downloads them one after
 * another. Each result is posted to the main-thread handler, where deliver builds the named
 * handler class by reflection, parses the text, tells the listener and, for a repeating request,
 * schedules another one-request thread. m_running holds every request that may still report, and
 * stopUpdatingAndClearQueue marks those cancelled, which each posted step checks before it acts.
 */
package at.cyvovio.data.v3.configuration;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import at.cyvovio.data.dataio.connection.LaolaHttpHelper;
import at.cyvovio.data.v3.parsing.json.ILaolaJSONParseListener;
import at.cyvovio.data.v3.parsing.json.LaolaJSONParserEventHandler;
import at.cyvovio.data.v3.parsing.xml.LaolaXMLParserEventHandler;

/**
 * Queues XML, JSON and plain text requests. parseQueue() downloads them in parsing order on a
 * background thread; handlers run and listeners are told on the main thread. A request with a
 * refresh interval is repeated until stopUpdatingAndClearQueue().
 */
public class LaolaConfigurationManager {

    /**
     * Type codes kept in ParsingRequest.type; deliver treats any type other than string or XML as
     * JSON.
     */
    private static final int TYPE_XML = 1;
    private static final int TYPE_JSON = 2;
    private static final int TYPE_STRING = 6;

    private Context m_context;
    /**
     * Bound to the main looper, so every listener call and every rescheduled refresh runs on the
     * main thread; removeCallbacksAndMessages(null) on it drops all of this manager's pending
     * posts and delayed refreshes.
     */
    private Handler m_mainHandler = new Handler(Looper.getMainLooper());
    private ArrayList<ParsingRequest> m_queue = new ArrayList<ParsingRequest>();
    /** requests started and not yet done or stopped */
    private ArrayList<ParsingRequest> m_running = new ArrayList<ParsingRequest>();

    public LaolaConfigurationManager(Context ctx) {
        m_context = ctx;
    }

    /**
     * handlerClassName names a LaolaXMLParserEventHandler subclass with a (Context, String url)
     * constructor. refreshInterval is in seconds, 0 for once.
     */
    public void addXMLParsingRequest(String url, String encoding, String handlerClassName, int refreshInterval, int parsingOrder,
                                     ILaolaParsingFinishedListener listener, boolean forceReload) {
        m_queue.add(new ParsingRequest(TYPE_XML, url, encoding, handlerClassName, refreshInterval, parsingOrder, listener, forceReload));
    }

    /**
     * handlerClassName names a LaolaJSONParserEventHandler subclass with a
     * (Context, ILaolaJSONParseListener, String url) constructor.
     */
    public void addJSONParsingRequest(String url, String encoding, String handlerClassName, int refreshInterval, int parsingOrder,
                                      ILaolaParsingFinishedListener listener, boolean forceReload) {
        m_queue.add(new ParsingRequest(TYPE_JSON, url, encoding, handlerClassName, refreshInterval, parsingOrder, listener, forceReload));
    }

    /**
     * The downloaded text goes to onStringLoaded().
     */
    public void addStringParsingRequest(String url, String encoding, int refreshInterval, int parsingOrder,
                                        ILaolaParsingFinishedListener listener, boolean forceReload) {
        m_queue.add(new ParsingRequest(TYPE_STRING, url, encoding, null, refreshInterval, parsingOrder, listener, forceReload));
    }

    /**
     * Called on the main thread with the text of a string request, before parsingFinished.
     */
    protected void onStringLoaded(String url, String text) {
    }

    /**
     * Starts every queued request, in parsing order, and empties the queue.
     */
    public void parseQueue() {
        // The thread works on this copy, so requests added to m_queue while it runs wait for the
        // next parseQueue instead of changing the list being iterated.
        final ArrayList<ParsingRequest> requests = new ArrayList<ParsingRequest>(m_queue);
        m_queue.clear();
        Collections.sort(requests, new Comparator<ParsingRequest>() {
            @Override
            public int compare(ParsingRequest a, ParsingRequest b) {
                // Ascending order; Collections.sort is stable, so requests added as A(2), B(1),
                // C(2) run as B, A, C.
                return a.order < b.order ? -1 : (a.order == b.order ? 0 : 1);
            }
        });
        // Registered before the thread starts, so a stop right after this call still marks them
        // cancelled.
        m_running.addAll(requests);
        start(requests);
    }

    /**
     * Drops the queue, stops repeating requests and discards results still on their way.
     */
    public void stopUpdatingAndClearQueue() {
        for (ParsingRequest request : m_running) {
            request.cancelled = true;
        }
        m_running.clear();
        m_queue.clear();
        m_mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * One thread per call handles its list in sequence: the next download starts once the previous
     * one ends, while parsing of earlier results may run on the main thread at the same time.
     */
    private void start(final ArrayList<ParsingRequest> requests) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (final ParsingRequest request : requests) {
                    // The volatile flag lets a stop made on the main thread skip requests this
                    // thread has not reached yet.
                    if (request.cancelled) continue;
                    m_mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the main thread because a stop can come after the
                            // post; the handler's removal only drops posts made before the stop.
                            if (!request.cancelled) request.listener.parsingStarted(request.url, request.order);
                        }
                    });
                    String text = null;
                    Exception error = null;
                    try {
                        text = download(request);
                    } catch (IOException e) {
                        error = e;
                    }
                    final String result = text;
                    final Exception failure = error;
                    m_mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!request.cancelled) deliver(request, result, failure);
                        }
                    });
                }
            }
        }).start();
    }

    private String download(ParsingRequest request) throws IOException {
        // A null or empty encoding falls back to utf-8.
        String encoding = request.encoding == null || request.encoding.length() == 0 ? "utf-8" : request.encoding;
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
        // forceReload turns off the connection's response cache for this download.
        conn.setUseCaches(!request.forceReload);
        try {
            return LaolaHttpHelper.readText(conn.getInputStream(), encoding);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Runs on the main thread: parses the downloaded text, tells the listener and schedules the
     * next run of a repeating request.
     */
    private void deliver(final ParsingRequest request, String text, Exception failure) {
        Exception error = failure;
        if (error == null) {
            try {
                if (request.type == TYPE_STRING) {
                    onStringLoaded(request.url, text);
                } else if (request.type == TYPE_XML) {
                    LaolaXMLParserEventHandler handler = (LaolaXMLParserEventHandler) Class.forName(request.handlerClassName)
                            .getConstructor(Context.class, String.class).newInstance(m_context, request.url);
                    handler.parse(new StringReader(text));
                } else {
                    // the JSON handler reports its own end through this listener
                    LaolaJSONParserEventHandler handler = (LaolaJSONParserEventHandler) Class.forName(request.handlerClassName)
                            .getConstructor(Context.class, ILaolaJSONParseListener.class, String.class)
                            .newInstance(m_context, new ILaolaJSONParseListener() {
                                @Override
                                public void onParseFinished(String url) {
                                    // Reports the request's own url and order rather than the url
                                    // the handler passes.
                                    request.listener.parsingFinished(request.url, request.order);
                                }

                                @Override
                                public void onJSONParsingError(Exception ex, String url) {
                                    request.listener.parsingError(ex, request.url, request.order);
                                }
                            }, request.url);
                    // Text that is not a JSON object throws JSONException here, which reaches the
                    // listener as parsingError.
                    handler.parse(new JSONObject(text));
                }
            } catch (Exception e) {
                error = e;
            }
        }
        if (error != null) {
            request.listener.parsingError(error, request.url, request.order);
        } else if (request.type != TYPE_JSON) {
            request.listener.parsingFinished(request.url, request.order);
        }

        // A refresh is scheduled after an error as well; refreshInterval 60 gives a delay of 60000
        // ms, and the request stays in m_running so a stop can still cancel it.
        if (request.refreshInterval > 0 && !request.cancelled) {
            m_mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ArrayList<ParsingRequest> again = new ArrayList<ParsingRequest>();
                    again.add(request);
                    // The repeat goes through start, so the listener gets parsingStarted again
                    // before each new download.
                    start(again);
                }
            }, request.refreshInterval * 1000L);
        } else {
            // A request that runs once is done here and no longer needs cancelling.
            m_running.remove(request);
        }
    }

    /**
     * One queued download with all that deliver needs; every field but cancelled is fixed when the
     * request is added.
     */
    private static class ParsingRequest {
        final int type;
        final String url;
        final String encoding;
        final String handlerClassName;
        final int refreshInterval;
        final int order;
        final ILaolaParsingFinishedListener listener;
        final boolean forceReload;
        /**
         * Written on the main thread by stopUpdatingAndClearQueue and read on download threads,
         * hence volatile.
         */
        volatile boolean cancelled;

        ParsingRequest(int type, String url, String encoding, String handlerClassName, int refreshInterval, int order,
                       ILaolaParsingFinishedListener listener, boolean forceReload) {
            this.type = type;
            this.url = url;
            this.encoding = encoding;
            this.handlerClassName = handlerClassName;
            this.refreshInterval = refreshInterval;
            this.order = order;
            this.listener = listener;
            this.forceReload = forceReload;
        }
    }
}
