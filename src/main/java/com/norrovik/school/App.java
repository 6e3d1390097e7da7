/*
 * Gives WorkManager an unmodified default configuration whenever it asks, instead of any
 * configuration set up at startup.
 */
package com.norrovik.school;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

/**The application: hands WorkManager its configuration, so that it starts on first use*/
public class App extends Application implements Configuration.Provider {

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
