/*
 * Shows the front and back ID card photos whose URLs arrive joined by a comma in the "idCardUrl"
 * extra. initViews reads the extra and finds both image views, and loadImages must run after it
 * because it splits that string and hands each part to AppHelper.loadContextImageCropped.
 */
package com.garritia.dwqw.ui.acty.verification;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.garritia.dwqw.R;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.utils.AppHelper;

public class VerificationPhotoActy extends InputValidationActivity{

    private ImageView positiveImage, negativeImage;
    private String idCardUrl;
    private String[] imageUrls;
    private String positiveUrl, negativeUrl;

    private void initViews() {
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, R.string.code_verified);
        idCardUrl = getIntent().getStringExtra("idCardUrl");
        positiveImage = (ImageView) findViewById(R.id.cardUrlPositive_img);
        negativeImage = (ImageView) findViewById(R.id.cardUrlNegative_img);
    }

    private void loadImages() {
        if(!TextUtils.isEmpty(idCardUrl)) {
            // "a.jpg,b.jpg" yields a.jpg for the front and b.jpg for the back; ",b.jpg" leaves the
            // front URL null because the first part is empty.
            imageUrls = idCardUrl.split(",");
            if(!TextUtils.isEmpty(imageUrls[0])) {
                positiveUrl = imageUrls[0];
            }
            // split drops trailing empty parts, so the second url may be missing
            if(imageUrls.length > 1 && !TextUtils.isEmpty(imageUrls[1])) {
                negativeUrl = imageUrls[1];
            }
        }
        // When the extra is missing or empty, both URLs stay null and are passed on as null.
        AppHelper.loadContextImageCropped(getApplicationContext(), positiveImage, positiveUrl);
        AppHelper.loadContextImageCropped(getApplicationContext(), negativeImage, negativeUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_verification_photo);
        initViews();
        loadImages();
    }

}
