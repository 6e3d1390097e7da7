/*
 * Holds one app-wide Volley RequestQueue, created lazily. It is shared by screens and the
 * notification worker.
 */
package network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**The one Volley request queue of the app*/
public class RequestQueueHolder {

    private static RequestQueueHolder instance;
    private final RequestQueue queue;

    private RequestQueueHolder(Context context) {
        queue = Volley.newRequestQueue(context);
    }

    /**@param context the application context, which the queue keeps*/
    public static synchronized RequestQueueHolder getInstance(Context context) {
        // Only the first caller's context builds the queue; contexts passed later are ignored.
        if (instance == null) {
            instance = new RequestQueueHolder(context);
        }
        return instance;
    }

    public void addToRequestQueue(Request<?> request) {
        queue.add(request);
    }

    public void cancelAll(Object tag) {
        queue.cancelAll(tag);
    }
}
