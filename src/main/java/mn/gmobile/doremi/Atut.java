/*
 * Runs a swipeable tutorial: a ViewPager fed by AdapterTut, with a CircleIndicator bound to it,
 * plus a skip label that opens Amain and finishes this activity. While the user drags from page
 * index 2 toward the next page, a background view shrinks and the skip label fades, both computed
 * from a starting height read once in onCreate. Selecting page index 3 hides the skip label, and
 * selecting any other page restores it at full opacity.
 */
package mn.gmobile.doremi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import me.relex.circleindicator.CircleIndicator;

import mn.gmobile.doremi.adapters.AdapterTut;

public class Atut extends AppCompatActivity {

    AdapterTut adapter;
    int currentPage = 0;
    /**
     * Height of the bg view from its layout params at creation. The scroll handler subtracts from
     * this fixed base, so repeated callbacks do not compound the shrink.
     */
    int undur = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_tut);

        ViewPager vPager = (ViewPager) findViewById(R.id.vPager);
        adapter = new AdapterTut(getSupportFragmentManager());
        vPager.setAdapter(adapter);
        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(vPager);

        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) findViewById(R.id.bg).getLayoutParams();
        undur = param.height;

        findViewById(R.id.txtSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Atut.this, Amain.class));
                Atut.this.finish();
            }
        });


        vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) findViewById(R.id.bg).getLayoutParams();
                // Only page index 2 with more than 150 pixels of drag offset resizes. For example,
                // an offset of 350 gives height undur - 200 and skip alpha 1 - 0.35 = 0.65.
                if (i == 2 && i1 > 150) {
                    param.height = undur - (i1 - 150);
                    Log.d("tut", "" + i1);
                    findViewById(R.id.bg).setLayoutParams(param);
                    findViewById(R.id.txtSkip).setAlpha(1f - (i1 * 0.001f));
                }

            }

            @Override
            public void onPageSelected(int i) {
                currentPage = i;
                if (i == 3) {
                    findViewById(R.id.txtSkip).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.txtSkip).setVisibility(View.VISIBLE);
                    findViewById(R.id.txtSkip).setAlpha(1f);

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        vPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View view, float v) {

            }

        });

    }

    @Override
    public void onBackPressed() {

    }
}
