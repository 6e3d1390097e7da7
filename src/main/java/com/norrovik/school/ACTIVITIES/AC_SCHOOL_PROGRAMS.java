/*
 * Lists the school's special programs in a vertical RecyclerView over a Glide-loaded background,
 * with the title set before super.onCreate. The seven ProgramItem entries are built in code and
 * handed, together with a Glide request manager and this activity as click listener, to
 * ProgramsAdapter.
 */
package com.norrovik.school.ACTIVITIES;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norrovik.SamaaAden.R;

import adapters.ProgramsAdapter;
import models.ProgramItem;

import java.util.ArrayList;
import java.util.List;

/**This activity shows programs*/
public class AC_SCHOOL_PROGRAMS extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Set Screen Title
        title = "برامج الأفق النوعية";
        super.onCreate(savedInstanceState);

        Glide.with(getBaseContext())
                .load(R.drawable.bg_template).into((ImageView) findViewById(R.id.bg_img));

        List<ProgramItem> items = new ArrayList<ProgramItem>();
        // The first entry has id 0, value 1 and no text, unlike the six programs whose ids 1 to 6
        // line up with the p_id values AC_SCHOOL_PROGRAM handles and whose drawables match there.
        items.add(new ProgramItem(0, 1, ""));
        items.add(new ProgramItem(1, R.drawable.program_1, "برنامج عالم ومخترع المستقبل"));
        items.add(new ProgramItem(2, R.drawable.program_2, "برنامج الروبوت التعليمي"));
        items.add(new ProgramItem(3, R.drawable.program_3, "برنامج المخترع الصغير"));
        items.add(new ProgramItem(4, R.drawable.program_4, "برنامج الخوارزمي الصغير"));
        items.add(new ProgramItem(5, R.drawable.program_5, "نادي طبيب المستقبل"));
        items.add(new ProgramItem(6, R.drawable.program_6, "برنامج الأفق النوعي للقراءة المبكرة"));

        RecyclerView RV = this.findViewById(R.id.RV);
        RV.setLayoutManager(new LinearLayoutManager(this));

        RV.setAdapter(new ProgramsAdapter(Glide.with(this), items, this));

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_school_programs;
    }

}
