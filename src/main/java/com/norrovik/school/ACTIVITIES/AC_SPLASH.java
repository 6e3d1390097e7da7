package com.norrovik.school.ACTIVITIES;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.norrovik.SamaaAden.R;
import com.norrovik.school.WORKERS.ONLINE_NOTIFICATION_WORKER;

import androidx.work.Constraints;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

/**Splash screen shown before the main activity*/
public class AC_SPLASH extends AppCompatActivity {

    private final Handler handler = new Handler();

    private void goToMain() {
        startActivity(new Intent(this, AC_MAIN.class));
        //require a network connection for the worker
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED).build();
        // get work  request
        OneTimeWorkRequest onlineWorker =
                new OneTimeWorkRequest.Builder(ONLINE_NOTIFICATION_WORKER.class)
                        .setConstraints(constraints)
                        .build();
        //enqueue the unique work request
        WorkManager
                .getInstance(getApplicationContext()).beginUniqueWork("ONLINE_NOTIFICATION_WORKER", ExistingWorkPolicy.KEEP, onlineWorker).enqueue();
        //kill the splash screen
        finish();
    }

    /**
     * @param remoteConfig an object to handle remote config
     * @param task         an object to recognize  Firebase Remort Config status.
     *                     <p>Starts the splash animation once the fetch completes and
     *                     activates the fetched values when remote config is enabled</p>
     */
    private void onConfigFetched(FirebaseRemoteConfig remoteConfig, Task task) {

        // The complete listener fires on failure too, so the animation, and with it the move to
        // AC_MAIN, does not depend on the fetch succeeding.
        startSplashAnimation();
        //activate remote config values if ACTIVATE Firebase Remote Config
        if (getResources().getBoolean(R.bool.ACTIVATE_REMOTE_CONFIG))
            remoteConfig.activate();
    }

    /**
     * @param remoteConfig an object to handle remote config
     * @param task         an object to recognize  Firebase Remort Config status.
     *                     <p>This method is fetch the configs from firebase server</p>
     */
    private void fetchRemoteConfig(FirebaseRemoteConfig remoteConfig, Task task) {
        remoteConfig
                .fetch()
                //after fetch a rrc values handle the result
                .addOnCompleteListener(task1 -> onConfigFetched(remoteConfig, task1));
    }

    /**
     * Back is ignored so the splash cannot be left before goToMain runs.
     */
    @Override
    public void onBackPressed() {

    }

    void startSplashAnimation() {
        ImageView image = findViewById(R.id.IMG);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale);
        image.startAnimation(animation);
        //After a delay move to MainActivity
        handler.postDelayed(this::goToMain, 3000);

    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_splash);

        try {

            //Firebase to implement RC
            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // String color value
            Map<String, Object> mFirebaseDefaults = new HashMap<>();

            // The mask drops the alpha byte, and %06x keeps leading zeros: 0x0A1B2C gives "0a1b2c".
            String hexColor = String.format("%06x", ContextCompat.getColor(this, R.color.colorPrimary) & 0x00ffffff);
            mFirebaseDefaults.put("RC_ColorPrimary", "#" + hexColor);

            hexColor = String.format("%06x", ContextCompat.getColor(this, R.color.colorPrimaryDark) & 0x00ffffff);
            mFirebaseDefaults.put("RC_ColorPrimaryDark", "#" + hexColor);

            hexColor = String.format("%06x", ContextCompat.getColor(this, R.color.colorAccent) & 0x00ffffff);
            mFirebaseDefaults.put("RC_ColorAccent", "#" + hexColor);

            hexColor = String.format("%06x", ContextCompat.getColor(this, R.color.TabBgColor) & 0x00ffffff);
            mFirebaseDefaults.put("RC_TabBgColor", "#" + hexColor);

            hexColor = String.format("%06x", ContextCompat.getColor(this, R.color.TabNotSelectedColor) & 0x00ffffff);
            mFirebaseDefaults.put("RC_TabNotSelectedColor", "#" + hexColor);

            hexColor = String.format("%06x", ContextCompat.getColor(this, R.color.TabSelectedColor) & 0x00ffffff);
            mFirebaseDefaults.put("RC_TabSelectedColor", "#" + hexColor);

            hexColor = String.format("%06x", ContextCompat.getColor(this, R.color.TabIndicatorColor) & 0x00ffffff);
            mFirebaseDefaults.put("RC_TabIndicatorColor", "#" + hexColor);

            hexColor = String.format("%06x", ContextCompat.getColor(this, R.color.TB_TextColor) & 0x00ffffff);
            mFirebaseDefaults.put("RC_TB_TextColor", "#" + hexColor);

            hexColor = String.format("%06x", ContextCompat.getColor(this, R.color.TB_NavigationIconColor) & 0x00ffffff);
            mFirebaseDefaults.put("RC_TB_NavigationIconColor", "#" + hexColor);


            hexColor = String.format("%06x", ContextCompat.getColor(this, R.color.TB_MenuIconColor) & 0x00ffffff);
            mFirebaseDefaults.put("RC_TB_MenuIconColor", "#" + hexColor);
            //whatsApp link
            mFirebaseDefaults.put("RC_whatsApp_link", getResources().getString(R.string.url_whatsapp_app));
            // facebook page id
            mFirebaseDefaults.put("RC_facebook_page_id", getResources().getString(R.string.facebook_school_page_id));

            //set the values
            mFirebaseRemoteConfig
                    .setDefaultsAsync(mFirebaseDefaults)
                    // then fetch new configurations from the server
                    .addOnCompleteListener(task -> fetchRemoteConfig(mFirebaseRemoteConfig, task));
        } catch (Exception e) {
        }

    }
}
