/*
 * Holds one Volley RequestQueue on the application context, created on the first getInstance call.
 * Callers tag each request as they add it, and the tag lets RequestQueue.cancelAll find it later.
 */
package server;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue, and the retry policy values every request uses.
 */
public class HttpRequestVolley {
    public static final int MY_TIMEOUT = 30000;
    /**
     * With zero retries, a request that times out fails after a single attempt of MY_TIMEOUT ms
     * (30 s).
     */
    public static final int MY_DEFAULT_MAX_RETRIES = 0;
    public static final float MY_DEFAULT_BACKOFF_MULT = 1f;

    private static HttpRequestVolley instance;
    private final Context context;
    private final RequestQueue requestQueue;

    private HttpRequestVolley(Context context) {
        this.context = context;
        requestQueue = Volley.newRequestQueue(context);
    }

    public static synchronized HttpRequestVolley getInstance(Context context) {
        // A new queue is made only when none exists or the application context has changed. The
        // comparison is by identity, so activities of the same app reuse the existing queue.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new HttpRequestVolley(context.getApplicationContext());
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request, String tag) {
        request.setTag(tag);
        requestQueue.add(request);
    }
}
