/*
 * Shows one photo full screen, decoded from the file path passed in the path extra, and closes
 * when the photo is tapped.
 */
package com.jallevia.monitor.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jallevia.R;
import com.jallevia.common.activity.BaseActivity;
import com.jallevia.monitor.presenter.VisitorPhotosShowPresenter;
import com.jallevia.monitor.view.VisitorPhotosShowView;

/**
 * @Description: 大图显示
 */
public class VisitorPhotosShowActivity extends BaseActivity<VisitorPhotosShowView, VisitorPhotosShowPresenter> implements VisitorPhotosShowView {

    private ImageView visitorPhoto;

    @Override
    protected void _onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_visitor_photo_show);
        visitorPhoto = (ImageView) findViewById(R.id.img_show_pic_fullscreen);
        String path = getIntent().getStringExtra("path");
        // A sample size of 1 decodes the image at full resolution; if decoding fails the bitmap is
        // null and the view shows nothing.
        visitorPhoto.setImageBitmap(getBitmapfromfile(path, 1));
        visitorPhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                VisitorPhotosShowActivity.this.finish();
            }
        });
    }


    @Override
    protected VisitorPhotosShowPresenter _onCreatePresenter() {
        return new VisitorPhotosShowPresenter();
    }


    /**
     * 加载图片
     */
    private Bitmap getBitmapfromfile(String fileName, int inSampleSize) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // A value of 2 would halve each dimension, loading a quarter of the pixels; values below 1
        // are treated as 1.
        opt.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(fileName, opt);

        return bitmap;
    }
}
