/*
 * Activity that listens for clicks and avatar clicks; onClick is inherited from
 * InputValidationActivity's hierarchy, which implements View.OnClickListener.
 */
package com.garritia.dwqw.ui.acty.ilive;

import android.view.View;

import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.ui.adapter.AvatarAdapter;

public class LiveUserActivity extends InputValidationActivity implements View.OnClickListener, AvatarAdapter.OnAvatarClickListener {

    @Override
    public void onAvatarClick(View view, User user) {

    }
}
