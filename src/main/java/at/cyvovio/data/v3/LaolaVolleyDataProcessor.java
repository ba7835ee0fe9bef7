package at.cyvovio.data.v3;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

import java.util.ArrayList;

import at.cyvovio.data.v3.parsing.json.LaolaJSONParserEventHandler;

/**
 * Loads JSON documents through Volley and hands them to their handlers. Volley delivers responses
 * on the main thread.
 */
public class LaolaVolleyDataProcessor {

    private RequestQueue m_requestQueue;
    private ArrayList<LaolaJSONParserEventHandler> m_handlers = new ArrayList<LaolaJSONParserEventHandler>();

    public LaolaVolleyDataProcessor(Context ctx) {
        m_requestQueue = Volley.newRequestQueue(ctx.getApplicationContext());
    }

    /**
     * Queues a GET of the handler's url; sent by processQueue().
     */
    public void addJsonObjectRequest(LaolaJSONParserEventHandler handler) {
        m_handlers.add(handler);
    }

    /**
     * Sends every queued request. A response is parsed by its handler, a failure goes to its
     * error().
     */
    public void processQueue() {
        for (final LaolaJSONParserEventHandler handler : m_handlers) {
            m_requestQueue.add(new JsonObjectRequest(Request.Method.GET, handler.getUrl(), (JSONObject) null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            handler.parse(response);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            handler.error(error);
                        }
                    }));
        }
        m_handlers.clear();
    }
}
