/*
 * Shows the current user's points in a titled screen. The points appear only for a user whose
 * isFxUser is 1 and whose fxLevel is positive; any other user sees "0".
 */
package com.garritia.dwqw.ui.acty.integral;

import android.os.Bundle;
import android.widget.TextView;

import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.User;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.base.BaseActivity;

public class IntegralActivity extends BaseActivity{
    private TextView integralPrice;
    private User user;

    //显示积分点数
    private void showIntegralPoints(){
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, getResources().getString(R.string.my_integral));
        integralPrice = (TextView)findViewById(R.id.integral_price);

        user = AppSessionManager.getInstance().getCurrentUser();
        // With no session user the text view keeps whatever text the layout gave it.
        if (user!=null){
            if (user.getIsFxUser() ==1 && user.getFxLevel()>0){
                integralPrice.setText(user.getPoints()+"");
            }else {
                integralPrice.setText("0");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_integral);

        showIntegralPoints();
    }
}
