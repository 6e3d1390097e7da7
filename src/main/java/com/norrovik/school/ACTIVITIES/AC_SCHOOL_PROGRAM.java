/*
 * Shows the detail page of one school program chosen by the integer extra "p_id" (1 to 6): each id
 * selects a string array, whose first item becomes the screen title and whose later items fill up
 * to three text blocks, plus a matching drawable. The fields are set before super.onCreate so the
 * title is already assigned when the base class's onCreate runs, and views are looked up only
 * after that call.
 */
package com.norrovik.school.ACTIVITIES;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrovik.SamaaAden.R;

import utils.DeviceUtils;

/**THis activity view School*/
public class AC_SCHOOL_PROGRAM extends BaseActivity {

    private String[] array;
    private int ImgID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // A missing extra gives 0, and any id outside 1 to 6 matches no case, leaving array null
        // and ImgID 0, so the title falls back to an empty string.
        int position = getIntent().getIntExtra("p_id", 0);
        switch (position) {
            case 1:
                array = getResources().getStringArray(R.array.school_program_1);
                ImgID = R.drawable.program_1;
                break;
            case 2:
                array = getResources().getStringArray(R.array.school_program_2);
                ImgID = R.drawable.program_2;
                break;
            case 3:
                array = getResources().getStringArray(R.array.school_program_3);
                ImgID = R.drawable.program_3;
                break;
            case 4:
                array = getResources().getStringArray(R.array.school_program_4);
                ImgID = R.drawable.program_4;
                break;
            case 5:
                array = getResources().getStringArray(R.array.school_program_5);
                ImgID = R.drawable.program_5;
                break;
            case 6:
                array = getResources().getStringArray(R.array.school_program_6);
                ImgID = R.drawable.program_6;
                break;
        }

        title = array != null ? array[0] : "";

        super.onCreate(savedInstanceState);
        ImageView i;
        ViewGroup.LayoutParams lp;
        int dim;
        try {
            Glide.with(getBaseContext())
                    .load(R.drawable.bg_template).into((ImageView) findViewById(R.id.bg_img));
            i = findViewById(R.id.img);
            lp = i.getLayoutParams();
            // The image spans the screen width less a 20dp margin; if the screen is 1080px wide
            // and dpToPx returns 60, dim is 1020 and the height set below becomes 510.
            dim = DeviceUtils.getScreenWidth() - DeviceUtils.dpToPx(this, 20);
        } catch (Exception e) {
            // If any view lookup or size read fails, the method stops here and the text blocks
            // stay unfilled.
            return;

        }
        try {
            lp.height = (int) (dim * 0.5);
            Glide.with(this).asBitmap().load(ImgID).into(i);
            // Program 4 uses only array items 1 and 2, so its first heading, third heading and
            // third body are hidden and the second heading is replaced; program 5 gets three
            // custom headings; the rest keep the layout's headings.
            if (position == 4) {
                findViewById(R.id.tv11).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.tv1)).setText(array[1]);
                ((TextView) findViewById(R.id.tv22)).setText("فوائد البرنامج");
                ((TextView) findViewById(R.id.tv2)).setText(array[2]);
                findViewById(R.id.tv33).setVisibility(View.GONE);
                findViewById(R.id.tv3).setVisibility(View.GONE);
            } else if (position == 5) {
                ((TextView) findViewById(R.id.tv11)).setText("التعريف بالنادي");
                ((TextView) findViewById(R.id.tv1)).setText(array[1]);
                ((TextView) findViewById(R.id.tv22)).setText("أهمية النادي");
                ((TextView) findViewById(R.id.tv2)).setText(array[2]);
                ((TextView) findViewById(R.id.tv33)).setText("أهداف النادي");
                ((TextView) findViewById(R.id.tv3)).setText(array[3]);
            } else {
                ((TextView) findViewById(R.id.tv1)).setText(array[1]);
                ((TextView) findViewById(R.id.tv2)).setText(array[2]);
                ((TextView) findViewById(R.id.tv3)).setText(array[3]);
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_school_program;
    }
}
