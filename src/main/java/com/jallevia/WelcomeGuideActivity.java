/*
 * Runs a three-page introduction pager with three indicator dots and then hands off to
 * registration. onCreate looks up the pager and the three dot views, and only then calls initView,
 * which needs those views. initView inflates the tablet or phone page layouts and gives them to
 * GuideViewPagerAdapter. The activity listens for page changes to move the highlighted dot. The
 * adapter calls back through startClick, which opens RegisterActivity and closes this screen.
 */
package com.jallevia;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.jallevia.common.utils.CommonUtils;
import com.jallevia.register.activity.RegisterActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 欢迎引导页
 */

public class WelcomeGuideActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, GuideViewPagerAdapter.MyClickListener {

    private Button btnStart;
    /**
     * The indicator dots, indexed by page position: onPageSelected uses the pager position
     * directly as an index here.
     */
    private ImageView[] imageViews;// save quanity imageView
    private ViewPager viewpager;
    private GuideViewPagerAdapter adapter;

    private List<View> views;
    /**
     * Each layout array has three entries to match the three dots; a fourth page would index past
     * the end of imageViews in setPointSelect.
     */
    private int [] pics = {R.layout.guide_view_one,R.layout.guide_view_two,R.layout.guide_view_three};
    private int [] picsPad = {R.layout.pad_guide_view_one,R.layout.pad_guide_view_two,R.layout.pad_guide_view_three};

    private ImageView imageOne;
    private ImageView imageTwo;
    private ImageView imageThree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        imageOne = (ImageView) findViewById(R.id.imageOne);
        imageTwo = (ImageView) findViewById(R.id.imageTwo);
        imageThree = (ImageView) findViewById(R.id.imageThree);

        initView();
    }

    private void initView() {

        // The null checks let the collections be created lazily; onCreate is the only caller.
        if(views == null){
            views = new ArrayList<>();
        }
        if(imageViews == null){
            imageViews = new ImageView[3];
        }

        imageViews[0] = imageOne;
        imageViews[1] = imageTwo;
        imageViews[2] = imageThree;
        // The first dot is highlighted before any page change is reported, because the pager
        // starts at position 0.
        setPointSelect(true,0);

        // The device type picks which layout set to inflate; the pages are inflated with no
        // parent, and the adapter attaches them.
        if (CommonUtils.isPad()){
            for (int i=0; i<picsPad.length;i++){
                View view = LayoutInflater.from(this).inflate(picsPad[i],null);
                views.add(view);
            }
        }else {
            for (int i=0; i<pics.length;i++){
                View view = LayoutInflater.from(this).inflate(pics[i],null);
                views.add(view);
            }
        }

        adapter = new GuideViewPagerAdapter(views,this);
        viewpager.setAdapter(adapter);

        // The listener is added after the adapter is set, so each page selection from here on
        // updates the dots.
        viewpager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position runs from 0 to 2 here, so it maps straight onto the dot array.
        setPointSelect(false,position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void startClick() {

        startActivity(new Intent(this, RegisterActivity.class));
        // Finishing the guide keeps Back on the registration screen from returning to it.
        finish();

    }

    /**
     *  设置当前点状态选中
     * @param position
     */
    private void setPointSelect(boolean isFirst,int position){
        // Every dot is reset first so that only one stays highlighted; when isFirst is true,
        // position is ignored and dot 0 is chosen.
        for(int i=0; i<imageViews.length;i++){
            imageViews[i].setBackgroundResource(R.drawable.unselect_guide);
        }
        if (isFirst){
            imageViews[0].setBackgroundResource(R.drawable.select_guide);
        }else {
            imageViews[position].setBackgroundResource(R.drawable.select_guide);
        }

    }

}
