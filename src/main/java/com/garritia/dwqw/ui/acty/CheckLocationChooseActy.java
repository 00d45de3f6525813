/*
 * Lets the user choose a city and returns it, with the last located province, as the activity
 * result under "city" and "provinceAddress". The full city list is read from a local database
 * through CityDatabaseHelper and shown with a side letter bar for jumping to a letter. Typing in
 * the search box queries the same database and fills a second list. Meanwhile a Baidu
 * LocationClient runs, and its listener stores the fix and, half a second later, pushes the
 * located city into the list adapter. onCreate must build data and adapters before initViews
 * attaches them, and it starts location last.
 */
package com.garritia.dwqw.ui.acty;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.City;
import com.garritia.dwqw.config.CityDatabaseHelper;
import com.garritia.dwqw.ui.acty.base.InputValidationActivity;
import com.garritia.dwqw.ui.adapter.CityAdapter;
import com.garritia.dwqw.ui.adapter.CitySearchAdapter;
import com.garritia.dwqw.view.SideLetterBar;

import java.util.List;

public class CheckLocationChooseActy extends InputValidationActivity implements View.OnClickListener {

    private ListView allCityList;
    private SideLetterBar sideLetterBar;
    private ListView searchResultList;
    private EditText searchEditText;
    private ImageView clearSearchButton;
    private ViewGroup emptyView;
    private CityAdapter cityAdapter;
    private CitySearchAdapter searchAdapter;
    private List<City> cities;
    private CityDatabaseHelper cityDao;

    /**
     * Created in startLocation and stopped in onDestroy. The adapter's retry callback restarts it,
     * which relies on startLocation having already run.
     */
    private LocationClient locationClient = null;
    /**
     * A single listener instance, registered once in startLocation and reused across restarts.
     */
    private BDLocationListener locationListener = new LocationReceiver();

    private double latitude;
    private double longitude;
    /**
     * Both start empty and are overwritten by each GPS or network fix. back() returns province
     * alongside whichever city was chosen, even if the user picked a city different from the
     * located one.
     */
    private String city = "";
    private String province = "";

    /**
     * Created during construction on the main thread, so the delayed runnables posted by the
     * listener update the adapter on the UI thread.
     */
    Handler handler = new Handler();

    /**
     * @Description 开启百度定位
     */
    private void startLocation() {
        // The client delivers each fix to LocationReceiver.onReceiveLocation. The address option
        // is what lets getCity and getProvince return names there.
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        //可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);  // 获取地址信息
        option.setOpenGps(false);    // 关闭gps
        locationClient.setLocOption(option);
        locationClient.start();
    }


    /**
     * copyDatabaseIfMissing runs before loadAllCities, so every query here and in search goes
     * through the same helper after that call.
     */
    private void initCityData() {
        cityDao = new CityDatabaseHelper(CheckLocationChooseActy.this);
        cityDao.copyDatabaseIfMissing();
        cities = cityDao.loadAllCities();
        cityAdapter = new CityAdapter(CheckLocationChooseActy.this, cities);
        cityAdapter.setOnCityClickListener(new CityAdapter.CityClickListener() {
            @Override
            public void onLocateRetry() {
                Log.e("onLocateClick", "重新定位...");
                // A retry puts the adapter into state 111 with no city and restarts the client.
                // The next GPS or network fix moves it to state 888.
                cityAdapter.setLocateState(111, null);
                locationClient.start();
            }

            @Override
            public void onCitySelected(String city) {
                // A city tapped in the full list goes straight back to the caller through back().
                back(city);
            }
        });
        // Starts with no list and is filled by updateCities on each search with matches.
        searchAdapter = new CitySearchAdapter(CheckLocationChooseActy.this, null);
    }

    /**
     * The result pairs the given city name with the province field. That field is still an empty
     * string if no fix has arrived yet.
     */
    private void back(String city) {
        Intent data = new Intent();
        data.putExtra("city", city);
        data.putExtra("provinceAddress", province);
        setResult(RESULT_OK, data);
        finish();
    }

    private void initViews() {
        initTitleBar(R.id.bar, R.drawable.back_icon, 0, "选择城市");
        allCityList = (ListView) findViewById(R.id.listview_all_city);
        allCityList.setAdapter(cityAdapter);
        TextView tvLetterOverlay = (TextView) findViewById(R.id.tv_letter_overlay);
        sideLetterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);
        sideLetterBar.setOverlay(tvLetterOverlay);
        sideLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // The adapter maps the letter to a row index, and the list jumps to that row.
                int position = cityAdapter.getLetterPosition(letter);
                allCityList.setSelection(position);
            }
        });

        //搜索模块
        searchEditText = (EditText) findViewById(R.id.et_search);
        // The callback uses emptyView, searchResultList and clearSearchButton, which are assigned
        // further down in this method. This works only because no text change happens before
        // initViews returns.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                // An empty keyword hides the clear button, the empty view and the result list,
                // leaving the full list in view.
                if (TextUtils.isEmpty(keyword)) {
                    clearSearchButton.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    searchResultList.setVisibility(View.GONE);
                } else {
                    clearSearchButton.setVisibility(View.VISIBLE);
                    searchResultList.setVisibility(View.VISIBLE);
                    // Each text change runs a database search directly on the UI thread, because
                    // searchCities returns its list synchronously.
                    List<City> result = cityDao.searchCities(keyword);
                    // A null or empty result shows the empty view. updateCities is only called with
                    // at least one city.
                    if (null == result || result.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        searchAdapter.updateCities(result);
                    }
                }
            }
        });
        emptyView = (ViewGroup) findViewById(R.id.empty_view);
        searchResultList = (ListView) findViewById(R.id.listview_search_result);
        searchResultList.setAdapter(searchAdapter);
        searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The tapped match's name is returned through back(), the same path used by the
                // full list.
                back(searchAdapter.getCity(position).getName());
            }
        });

        clearSearchButton = (ImageView) findViewById(R.id.iv_search_clear);
        clearSearchButton.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // Finishing without setResult leaves the caller with RESULT_CANCELED.
            case R.id.tb_left:
                finish();
                break;
            case R.id.iv_search_clear:
                // Clearing the text also fires afterTextChanged with an empty keyword.
                searchEditText.setText("");
                clearSearchButton.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                searchResultList.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);
        initCityData();
        initViews();
        startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates so the listener no longer receives fixes after the activity is
        // gone.
        locationClient.stop();
    }

    /**
     * @Description 百度定位 的监听，定位的结果在这个监听中返回
     */
    private class LocationReceiver implements BDLocationListener {

        /**
         * Hotspot messages from the location SDK are ignored.
         */
        @Override
        public void onConnectHotSpotMessage(String arg0, int arg1) {
        }

        @Override
        public void onReceiveLocation(BDLocation location) {
            VdsAgent.onReceiveLocation(this, location);
            // Only GPS and network fix types update the fields. Any other type is ignored and
            // leaves the adapter's locate state unchanged, so after a retry it stays at 111.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                latitude = location.getLatitude();     //获取纬度信息
                longitude = location.getLongitude();   //获取经度信息
                city = location.getCity();
                province = location.getProvince();
                // After 500 ms the adapter gets state 888 either way. Only the city argument
                // differs: the name when it is non-empty, otherwise null.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(city)) {
                            cityAdapter.setLocateState(888, city);
                        } else {
                            cityAdapter.setLocateState(888, null);
                        }
                    }
                }, 500);
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                // Same handling as the GPS branch: the same fields are stored and the same delayed
                // update is posted.
                city = location.getCity();
                latitude = location.getLatitude();     //获取纬度信息
                longitude = location.getLongitude();   //获取经度信息
                province = location.getProvince();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(city)) {
                            cityAdapter.setLocateState(888, city);
                        } else {
                            cityAdapter.setLocateState(888, null);
                        }
                    }
                }, 500);
            }
        }
    }
}
