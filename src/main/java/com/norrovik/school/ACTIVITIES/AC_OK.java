/*
 * Confirmation screen with a fixed title. A missing "message" extra gives null, which leaves the
 * text empty.
 */
package com.norrovik.school.ACTIVITIES;

import android.os.Bundle;
import android.widget.TextView;

import com.norrovik.SamaaAden.R;

/**This activity shows the confirmation text it is given as the extra "message"*/
public class AC_OK extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, which applies it.
        title = "تم الإرسال";
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.message)).setText(getIntent().getStringExtra("message"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_ok;
    }
}
