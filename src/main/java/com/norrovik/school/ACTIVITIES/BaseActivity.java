/*
 * Gives each screen a common start. onCreate inflates the subclass's getLayoutId, applies title
 * and shows an up arrow that finishes the screen. It also creates the default preferences and a
 * progress dialog. Subclasses may use prefs and progressDialog only after super.onCreate.
 */
package com.norrovik.school.ACTIVITIES;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**The base of the app's screens: layout, title with an up arrow, preferences and dialogs*/
public abstract class BaseActivity extends AppCompatActivity {

    /**the screen title, set by a subclass before super.onCreate*/
    protected String title;
    protected SharedPreferences prefs;
    protected ProgressDialog progressDialog;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setTitle(title);
        // The theme must provide an action bar, or getSupportActionBar gives null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        progressDialog = new ProgressDialog(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow only finishes this screen, so the user returns to whichever screen started
        // it rather than to a declared parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected void showProgress(String message) {
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Takes the context explicitly; the positive button has no listener and only closes the
     * dialog.
     */
    protected void showMessage(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("موافق", null).show();
    }
}
