/*
 * Shows the current user's income: a total passed in by the caller and a list of gifts fetched
 * from the server. onCreate inflates the layout, then initViews reads the total and wires the list
 * to an adapter over gifts. loadTotalAccount then starts the gift request and shows the total.
 */
package com.garritia.dwqw.ui.acty;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garritia.baseframe.net.callback.ResponseCallback;
import com.garritia.dwqw.R;
import com.garritia.dwqw.api.ApiEndpoints;
import com.garritia.dwqw.api.RequestHelper;
import com.garritia.dwqw.bean.AbsResponse;
import com.garritia.dwqw.bean.Gift;
import com.garritia.dwqw.bean.GiftNumList;
import com.garritia.dwqw.config.AppSessionManager;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.ui.adapter.GiftAdapter;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收入
 */

public class MyIncomeActy extends InputValidationActivity {
    private TextView totalAccountView;
    private ListView listView;
    private List<Gift> gifts = new ArrayList<>();
    private GiftAdapter adapter;
    private long totalAccount;

    private void initViews(){
        initTitleBar(R.id.bar, R.drawable.back_icon, 0,R.string.my_income);
        totalAccountView = (TextView)findViewById(R.id.total_account);
        listView = (ListView)findViewById(R.id.list);

        // The total comes only from the launching Intent, and is 0 when the extra is missing.
        totalAccount = getIntent().getLongExtra("totalAccount",0);
        adapter = new GiftAdapter(this,gifts);
        listView.setAdapter(adapter);
    }

    /**
     * Displays the Intent total immediately, without waiting for the gift request, which updates
     * only the list.
     */
    private void loadTotalAccount(){
        loadGifts();
        totalAccountView.setText("" + totalAccount);
    }

    private void loadGifts(){
        Map<String, String> requestParams = new HashMap<>();
        // One request for the first page of up to 100 gifts; no further pages are fetched.
        requestParams.put("pageTime", "0");
        requestParams.put("pageNum", String.valueOf(1));
        requestParams.put("pageSize", String.valueOf(100));
        // getCurrentUser() is dereferenced directly, so this screen needs a signed-in user.
        RequestHelper.postForm(String.format(ApiEndpoints.giftTodayUrl, AppSessionManager.getInstance().
                getCurrentUser().getuId())
                , requestParams, new ResponseCallback<AbsResponse<GiftNumList>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Only transport errors show a toast; an unsuccessful response is ignored
                        // in onGiftsLoaded.
                        Toast.makeText(MyIncomeActy.this, "加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(AbsResponse<GiftNumList> response) {
                        onGiftsLoaded(response);
                    }

                    public void onGiftsLoaded(AbsResponse<GiftNumList> response) {
                        if (response != null && response.isSuccess()) {
                            if (response.getData() != null) {
                                // The field is replaced by the server's list, and the adapter gets
                                // the same reference. A response with null data leaves the
                                // previous list on screen.
                                gifts = response.getData().getGiftList();
                                adapter.setGifts(gifts);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.tb_left:
                finishActivityWithOk();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_income);
        initViews();
        loadTotalAccount();
    }
}
