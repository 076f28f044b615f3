/*
 * Runs a three-page intro pager and then sends the user to SplashActivity. It first saves the
 * intro session flag, so the intro is recorded as seen as soon as it opens. A previous button and
 * a next/skip button move through the pages. The page-change listener keeps the buttons in step:
 * the previous button is hidden on page 0, and the next button's label becomes "SKIP" on page 2.
 */
package app.melsavik.com.student_app.activity;

import app.melsavik.com.sanjeev.activity.SplashActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import app.melsavik.com.student_app.R;
import app.melsavik.com.student_app.adapterPager.InstitutePagerAdapter;
import app.melsavik.com.student_app.helper.DUMRPreferences;

import me.relex.circleindicator.CircleIndicator;

public class InstituteIntro extends AppCompatActivity {
    private ViewPager viewPager;
    private CircleIndicator indicator;
    private Button prev,nxt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_institute_intro);
        // The flag is saved as the string "true", not a boolean.
        DUMRPreferences.saveIntroSession("true");
        viewPager = findViewById(R.id.viewpager);
        indicator = findViewById(R.id.indicator);
        prev = findViewById(R.id.prev);
        nxt = findViewById(R.id.nxt);
        viewPager.setAdapter(new InstitutePagerAdapter(this));
        indicator.setViewPager(viewPager);
        // Hidden at start because the pager opens on page 0.
        prev.setVisibility(View.GONE);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem()-1);
            }
        });
        nxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's label is its state: "SKIP" is set only when page 2 is selected, and
                // only then does a tap open SplashActivity.
                if(nxt.getText().equals("SKIP")){
                    startActivity(new Intent(InstituteIntro.this,SplashActivity.class));
                }
                else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {


// Only positions 0 to 2 are handled; any other page leaves both buttons as they were.
if(position==0){
    nxt.setText("NEXT>>");
    prev.setVisibility(View.GONE);
}
                else
if(position==1){
    nxt.setText("NEXT>>");
    prev.setVisibility(View.VISIBLE);
}
                else
if(position==2){
    prev.setVisibility(View.VISIBLE);
    nxt.setText("SKIP");
}
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }


        });
    }
}
