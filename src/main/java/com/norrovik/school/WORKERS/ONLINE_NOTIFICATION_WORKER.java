/*
 * Fetches json/notifications.php under website_base through the shared Volley queue and posts
 * entries newer than LAST_NOTIFICATION_ID. It blocks its worker thread up to 30 s for the array.
 * Each entry with an id above the stored one becomes a notification keyed by that id. The highest
 * id is saved afterwards. Any exception, including a timeout or a missing field, returns retry
 * before the save, so a rerun posts those ids again and replaces the earlier notifications.
 */
package com.norrovik.school.WORKERS;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.RequestFuture;
import com.norrovik.SamaaAden.R;

import network.RequestQueueHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

/**This worker posts a notification for each online notification that is newer than the last one shown*/
public class ONLINE_NOTIFICATION_WORKER extends Worker {

    private static final String CHANNEL_ID = "ONLINE_NOTIFICATIONS";

    public ONLINE_NOTIFICATION_WORKER(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        RequestFuture<JSONArray> future = RequestFuture.newFuture();
        RequestQueueHolder.getInstance(context).addToRequestQueue(new JsonArrayRequest(
                context.getString(R.string.website_base) + "json/notifications.php", future, future));
        try {
            // Blocking is possible because doWork runs off the main thread while Volley delivers
            // the response on the main thread. Called on the main thread, this wait could never be
            // answered.
            JSONArray items = future.get(30, TimeUnit.SECONDS);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Defaults to 0, so on a first run every positive id is shown.
            int lastId = prefs.getInt("LAST_NOTIFICATION_ID", 0);
            int maxId = lastId;
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from API 26. Creating one that already exists again changes
            // nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                int id = item.getInt("id");
                // Example: stored 2 and ids [2, 3] post only 3, and maxId becomes 3. Order in the
                // array does not matter because the maximum is kept.
                if (id > lastId) {
                    // The entry id is the notification id, so an id posted again replaces its
                    // notification instead of adding one.
                    manager.notify(id, new NotificationCompat.Builder(context, CHANNEL_ID)
                            .setSmallIcon(R.drawable.splash)
                            .setContentTitle(item.getString("title"))
                            .setContentText(item.getString("message"))
                            .build());
                    maxId = Math.max(maxId, id);
                }
            }
            // Written even when nothing was new, in which case the value is unchanged; apply saves
            // asynchronously.
            prefs.edit().putInt("LAST_NOTIFICATION_ID", maxId).apply();
            return Result.success();
        } catch (Exception e) {
            //no answer, or not the expected one: try again later
            return Result.retry();
        }
    }
}
