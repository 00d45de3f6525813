// Stand-in for the app's customised EaseUI (com.hyphenate.easeui.ui): shows the picture at the extra "remotepath" full screen; a tap closes it.
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class EaseShowBigImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(v -> finish());
        setContentView(image);
        Glide.with(this).load(getIntent().getStringExtra("remotepath")).into(image);
    }
}
