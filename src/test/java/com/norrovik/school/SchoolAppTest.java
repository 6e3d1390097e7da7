/*
 * Robolectric tests that start the app from its launcher intent and follow each started activity
 * with next(), so screens open as the app chains them. Network tests run a local Python server on
 * port 8765 that serves a notifications JSON file and writes a received note to target/notes.txt.
 * One test binds a JDK HttpServer to the same port to force a 500. Volley, Glide and WorkManager
 * results are awaited with idleUntil, and tearDown stops the server and clears WorkManager's
 * static instance.
 */
package com.norrovik.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.norrovik.SamaaAden.R;
import com.norrovik.school.ACTIVITIES.AC_MAIN;
import com.norrovik.school.ACTIVITIES.AC_OK;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SchoolAppTest {

    /**
     * The Robolectric application, whose preferences, settings and notification manager the
     * screens and worker also use.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * startServer deletes it, so its existence shows whether the server accepted a note.
     */
    private final File notes = new File("target/notes.txt");
    /**
     * Null until startServer runs; stopServer allows that.
     */
    private Process server;

    @After
    public void tearDown() throws Exception {
        stopServer();
        // WorkManager outlives each test's application
        WorkManagerImpl.setDelegate(null);
        // Clearing the static default instance makes the next WorkManager.getInstance initialise
        // again against the new test application.
        Field instance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private Activity start(Intent intent) throws Exception {
        // The class comes from the intent's explicit component, so an intent without one fails
        // here. setup takes the activity through create, start, resume and visible.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    private Activity startLauncher() throws Exception {
        // The package's launcher intent, which the tests expect to open the splash screen.
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Starts the activity that the given one has asked for. */
    private Activity next(Activity from) throws Exception {
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Starts the app and returns the screen that the splash opens after its 3 s. */
    private Activity launch() throws Exception {
        Activity splash = startLauncher();
        // Advances Robolectric's clock by 3 s so the splash's delayed start of the next screen
        // runs.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return next(splash);
    }

    private void idleUntil(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for at most 20 s of real time. It idles the main looper each round so
        // results posted from background threads are delivered. An already-true condition returns
        // without idling.
        for (long end = System.currentTimeMillis() + 20000; !condition.call(); Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void startServer(String notifications) throws Exception {
        File file = new File("target/notifications.json");
        // Overwrites the file left by an earlier test.
        Files.writeString(file.toPath(), notifications);
        Files.deleteIfExists(notes.toPath());
        // Arguments are the port, the file to serve and the file to write notes to.
        server = new ProcessBuilder("python3", "stubs/server.py", "8765", file.getPath(), notes.getPath()).start();
        // Waits until the port accepts a connection, so the first request is not refused.
        idleUntil(() -> {
            try (Socket socket = new Socket("127.0.0.1", 8765)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        });
    }

    private void stopServer() throws Exception {
        if (server != null) {
            server.destroy();
            // Waiting for the process to exit frees the port before another server binds it.
            server.waitFor();
        }
    }

    @Test
    public void launchHandsDefaultsToRemoteConfigThenOpensMainAndEnqueuesWork() throws Exception {
        Activity splash = startLauncher();
        // Idles once so the splash's onCreate work is posted but its 3 s delay has not yet passed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf((View) splash.findViewById(R.id.IMG)).getAnimations().size());
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        // The stub never fetches, so these are the defaults the splash handed to Remote Config.
        assertEquals("#0d47a1", config.getString("RC_ColorPrimaryDark"));
        assertEquals("#00e5ff", config.getString("RC_TB_MenuIconColor"));
        assertEquals("https://wa.me/", config.getString("RC_whatsApp_link"));
        // Back during the splash must not finish it.
        splash.onBackPressed();
        assertFalse(splash.isFinishing());

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        assertTrue(next(splash) instanceof AC_MAIN);
        // The worker is enqueued as unique work under its class name.
        assertEquals(WorkInfo.State.ENQUEUED, notificationWork().getState());
    }

    private Activity openProgram(Activity list, int position) throws Exception {
        RecyclerView programs = list.findViewById(R.id.RV);
        // Scroll and idle first so the row at that position is laid out; otherwise
        // findViewHolderForAdapterPosition gives null.
        programs.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        programs.findViewHolderForAdapterPosition(position).itemView.performClick();
        return next(list);
    }

    private Activity openPrograms() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.btn_programs).performClick();
        return next(main);
    }

    @Test
    public void programsListOpensTheTappedProgram() throws Exception {
        Activity list = openPrograms();
        RecyclerView programs = list.findViewById(R.id.RV);
        assertEquals(7, programs.getAdapter().getItemCount());
        View row = programs.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("برنامج الروبوت التعليمي", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // Glide loads the image asynchronously, so the test waits until a drawable is set.
        idleUntil(() -> ((ImageView) row.findViewById(R.id.img)).getDrawable() != null);

        Activity page = openProgram(list, 2);
        assertEquals("برنامج الروبوت التعليمي", page.getTitle().toString());
        assertEquals("يعلم البرمجة والتصميم.", text(page, R.id.tv2));
        assertEquals("إتقان أساسيات الروبوت.", text(page, R.id.tv3));
        // 320px wide at density 1: (320 - 20) / 2
        assertEquals(150, page.findViewById(R.id.img).getLayoutParams().height);
    }

    @Test
    public void programsFourFiveAndUnknownSetTheirOwnSections() throws Exception {
        Activity list = openPrograms();
        Activity four = openProgram(list, 4);
        // The test expects the program at position 4 to hide the first heading and tv3 and relabel
        // tv22.
        assertEquals(View.GONE, four.findViewById(R.id.tv11).getVisibility());
        assertEquals("فوائد البرنامج", text(four, R.id.tv22));
        assertEquals("سرعة الحساب والتركيز.", text(four, R.id.tv2));
        assertEquals(View.GONE, four.findViewById(R.id.tv3).getVisibility());

        Activity five = openProgram(list, 5);
        assertEquals("التعريف بالنادي", text(five, R.id.tv11));
        assertEquals("أهداف النادي", text(five, R.id.tv33));
        assertEquals("إعداد أطباء المستقبل.", text(five, R.id.tv3));

        // The test expects the id at position 0 to match no program on the page, leaving the title
        // and text empty.
        Activity unknown = openProgram(list, 0);
        assertEquals("", unknown.getTitle().toString());
        assertEquals("", text(unknown, R.id.tv1));
    }

    private Activity openNoteForm() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.btn_notes).performClick();
        return next(main);
    }

    private void send(Activity form, String name, String message) {
        ((TextView) form.findViewById(R.id.sender_name)).setText(name);
        ((TextView) form.findViewById(R.id.message)).setText(message);
        // Sends through the menu item as a user would; idling runs the click's posted work, while
        // callers await any server answer.
        shadowOf(form).clickMenuItem(R.id.action_send);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noteReachesTheSchoolAndConfirms() throws Exception {
        startServer("[]");
        // Fixes ANDROID_ID so the note's android_id can be checked.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Activity form = openNoteForm();
        ((Spinner) form.findViewById(R.id.sp1)).setSelection(1);
        send(form, "سالم", "شكرا");
        // The form starts its next screen only after the server answers.
        idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null);

        assertTrue(form.isFinishing());
        Activity ok = next(form);
        assertTrue(ok instanceof AC_OK);
        assertEquals("تمت عملية الإرسال بنجاح", text(ok, R.id.message));
        JSONObject note = new JSONObject(Files.readString(notes.toPath()));
        assertEquals("شكرا", note.getString("message"));
        assertEquals(2, note.getInt("bran_id"));
        assertEquals("device-1", note.getString("android_id"));
        // The stub's token is fixed for the run, so the sent token must equal it.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), note.getString("token_id"));
    }

    private String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives "" while no dialog is showing, so idleUntil keeps polling.
        return dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : "";
    }

    @Test
    public void noteFormChecksItsFieldsAndReportsTheServersAnswers() throws Exception {
        Activity form = openNoteForm();
        // No server runs yet, so these toasts prove the empty fields are caught before any
        // request.
        send(form, "", "نص");
        assertEquals("يجب إدخال اسم المرسل", ShadowToast.getTextOfLatestToast());
        send(form, "سالم", "");
        assertEquals("يجب إدخال النص", ShadowToast.getTextOfLatestToast());

        startServer("[]");
        // A blank name passes the form's empty check but is refused by the server, so no note is
        // written.
        send(form, "   ", "نص");
        idleUntil(() -> dialogMessage().equals("الاسم والنص مطلوبان"));
        assertFalse(notes.exists());

        stopServer();
        // With the server stopped the connection fails, which the form reports in a snackbar.
        send(form, "سالم", "نص");
        idleUntil(() -> form.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        assertEquals("جهازك غير متصل بشبكة الانترنت", text(form, com.google.android.material.R.id.snackbar_text));

        // Same port, answering 500 with a 5-byte body, to test a server error as opposed to no
        // connection.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(500, 5);
            exchange.getResponseBody().write("error".getBytes());
            exchange.close();
        });
        failing.start();
        send(form, "سالم", "نص");
        idleUntil(() -> dialogMessage().equals("لم تتم عملية الارسال بنجاح"));
        failing.stop(0);
        assertFalse(form.isFinishing());
    }

    private void networkUp() {
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Gives the active network internet and validated capabilities before the worker tests
        // launch.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    private WorkInfo notificationWork() throws Exception {
        // The first WorkInfo of the unique work; get blocks on the future.
        return WorkManager.getInstance(context).getWorkInfosForUniqueWork("ONLINE_NOTIFICATION_WORKER").get().get(0);
    }

    private List<Notification> launchUntilNotificationWorkIs(WorkInfo.State state) throws Exception {
        launch();
        idleUntil(() -> {
            WorkInfo work = notificationWork();
            // Requiring an attempt keeps the ENQUEUED state before the first run from counting as
            // a retry.
            return work.getState() == state && work.getRunAttemptCount() > 0;
        });
        // Every notification posted so far, in the order posted.
        return shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void launchPostsTheOnlineNotifications() throws Exception {
        networkUp();
        // Ids 1 and 2 are both above the default 0, so both are posted, the second with an empty
        // text.
        startServer("[{\"id\":1,\"title\":\"عطلة\",\"message\":\"الخميس عطلة\"},{\"id\":2,\"title\":\"اجتماع\",\"message\":\"\"}]");
        List<Notification> shown = launchUntilNotificationWorkIs(WorkInfo.State.SUCCEEDED);
        assertEquals(2, shown.size());
        assertEquals("عطلة", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("الخميس عطلة", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("اجتماع", shown.get(1).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void notificationWorkerPostsOnlyNewItemsAndRetriesWithoutServer() throws Exception {
        networkUp();
        startServer("[{\"id\":2,\"title\":\"قديم\",\"message\":\"\"},{\"id\":3,\"title\":\"جديد\",\"message\":\"\"}]");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously, so the worker reads 2.
        prefs.edit().putInt("LAST_NOTIFICATION_ID", 2).commit();
        List<Notification> shown = launchUntilNotificationWorkIs(WorkInfo.State.SUCCEEDED);
        // Id 2 equals the stored value and is skipped; 3 is posted and then stored.
        assertEquals(1, shown.size());
        assertEquals("جديد", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(3, prefs.getInt("LAST_NOTIFICATION_ID", 0));

        stopServer();
        // a failed request asks for a retry: the work waits to run again
        launchUntilNotificationWorkIs(WorkInfo.State.ENQUEUED);
    }
}
