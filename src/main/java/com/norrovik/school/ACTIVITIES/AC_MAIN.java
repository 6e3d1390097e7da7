/*
 * Main screen with two buttons that share one click handler. The handler picks the screen to open
 * from the clicked view's id.
 */
package com.norrovik.school.ACTIVITIES;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norrovik.SamaaAden.R;

/**The main screen: opens the programs list and the note form*/
public class AC_MAIN extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate because BaseActivity applies the title there.
        title = getString(R.string.app_name);
        super.onCreate(savedInstanceState);
        //the main screen has nothing to go up to
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        findViewById(R.id.btn_programs).setOnClickListener(this);
        findViewById(R.id.btn_notes).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any id other than btn_programs opens AC_SEND_NOTES, so a new button registered here
        // needs its own case.
        startActivity(new Intent(this, v.getId() == R.id.btn_programs ? AC_SCHOOL_PROGRAMS.class : AC_SEND_NOTES.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_main;
    }
}
