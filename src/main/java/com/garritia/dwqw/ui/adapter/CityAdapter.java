/*
 * Backs a city picker whose row 0 shows the located city, row 1 a grid of hot cities, and each
 * later row one city, with a letter header where the pinyin initial changes. The constructor
 * inserts two placeholder cities at the front of the caller's list, then records the first
 * position of each initial so getLetterPosition can jump to a letter. setLocateState changes the
 * location row's text, and taps are reported through CityClickListener.
 */
package com.garritia.dwqw.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.City;
import com.garritia.dwqw.utils.InitialUtils;
import com.garritia.dwqw.view.WrapHeightGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityAdapter extends BaseAdapter {
    private Context context;
    private List<City> cities;
    /**
     * Location row state read in getView: 111 shows the locating text, 666 the failure text with
     * retry on tap, 888 the located city name.
     */
    private int locateState = 111;
    private String locateText;
    private LayoutInflater inflater;
    private HashMap<String, Integer> letterIndex;
    private String[] letters;
    private CityClickListener listener;

    public CityAdapter(Context context, List<City> cities) {
        this.context = context;
        this.cities = cities;
        inflater = LayoutInflater.from(context);

        // A null list is replaced with a new one; otherwise the caller's list is modified in
        // place, so building two adapters on the same list inserts the placeholders twice.
        if (cities == null) {
            this.cities = cities = new ArrayList<>();
        }
        // The placeholders take positions 0 and 1 so they line up with view types 0 and 1.
        cities.add(0, new City("定位", "0"));
        cities.add(1, new City("热门", "1"));
        int count = cities.size();
        letterIndex = new HashMap<String, Integer>();
        letters = new String[count];
        // Records only the first index of each initial, e.g. for rows beijing at 2, baoding at 3
        // and chengdu at 4, the shared initial maps to 2 and the next initial to 4.
        for (int i = 0; i < count; i++) {
            String currentLetter = InitialUtils.getFirstLetter(cities.get(i).getPinyin());
            String lastLetter = i >= 1 ? InitialUtils.getFirstLetter(cities.get(i - 1).getPinyin()) : "";
            if (!TextUtils.equals(currentLetter, lastLetter)) {
                letterIndex.put(currentLetter, i);
                // Entries between initial changes stay null.
                letters[i] = currentLetter;
            }
        }
    }

    public int getLetterPosition(String letter) {
        Integer pos = letterIndex.get(letter);
        // -1 means no row starts with that letter.
        return pos == null ? -1 : pos;
    }

    public City getCity(int pos) {
        // An index outside the list is passed to List.get, which throws.
        return cities == null ? null : cities.get(pos);
    }

    public void setLocateState(int state, String locateCity) {
        this.locateState = state;
        this.locateText = locateCity;
        // Rebinds the list so the location row shows the new state.
        this.notifyDataSetChanged();
    }

    public void setOnCityClickListener(CityClickListener l) {
        this.listener = l;
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return getCity(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 keep their own types; every later position is type 2, which is why
        // getViewTypeCount returns 3.
        return position >= 2 ? 2 : position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case 0:
                // Types 0 and 1 ignore convertView and inflate a new row on every call, creating a
                // new HotCityAdapter each time for type 1.
                convertView = inflater.inflate(R.layout.view_locate_city, parent, false);
                ViewGroup gpsLayout = (ViewGroup) (convertView.findViewById(R.id.layout_locate));
                TextView gpsView = (TextView) convertView.findViewById(R.id.tv_located_city);
                switch (locateState) {
                    case 111:
                        gpsView.setText("正在定位");
                        break;
                    case 666:
                        gpsView.setText("定位失败");
                        break;
                    case 888:
                        gpsView.setText(locateText);
                        break;
                }
                gpsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Only the failed and located states respond to a tap; while locating, a
                        // tap does nothing.
                        if (locateState == 666) {
                            if (listener != null) {
                                listener.onLocateRetry();
                            }
                        } else if (locateState == 888) {
                            if (listener != null) {
                                listener.onCitySelected(locateText);
                            }
                        }
                    }
                });
                break;
            case 1:
                convertView = inflater.inflate(R.layout.view_hot_city, parent, false);
                WrapHeightGridView hotCityGridView = (WrapHeightGridView) (convertView.findViewById(R.id.gridview_hot_city));
                final HotCityAdapter hotCityAdapter = new HotCityAdapter(context);
                hotCityGridView.setAdapter(hotCityAdapter);
                hotCityGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        VdsAgent.onItemClick(this, parent, view, position, id);
                        if (listener != null) {
                            listener.onCitySelected(hotCityAdapter.getCity(position));
                        }
                    }
                });
                break;
            case 2:
                CityViewHolder viewHolder;
                // Only type 2 reuses convertView, caching its views in a CityViewHolder stored as
                // the view's tag.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_city_listview, parent, false);
                    viewHolder = new CityViewHolder();
                    viewHolder.letterView = (TextView) (convertView.findViewById(R.id.tv_item_city_listview_letter));
                    viewHolder.nameView = (TextView) (convertView.findViewById(R.id.tv_item_city_listview_name));
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (CityViewHolder) convertView.getTag();
                }
                if (position >= 1) {
                    final String name = cities.get(position).getName();
                    viewHolder.nameView.setText(name);
                    String currentLetter = InitialUtils.getFirstLetter(cities.get(position).getPinyin());
                    // Same rule as the constructor: the header shows when the initial differs from
                    // the row above, so the first city at position 2 is compared with the
                    // placeholder at 1.
                    String lastLetter = position >= 1 ? InitialUtils.getFirstLetter(cities.get(position - 1).getPinyin()) : "";
                    if (!TextUtils.equals(currentLetter, lastLetter)) {
                        viewHolder.letterView.setVisibility(View.VISIBLE);
                        viewHolder.letterView.setText(currentLetter);
                    } else {
                        viewHolder.letterView.setVisibility(View.GONE);
                    }
                    // A new listener per bind captures this row's name.
                    viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            if (listener != null) {
                                listener.onCitySelected(name);
                            }
                        }
                    });
                }
                break;
        }

        return convertView;
    }

    /**
     * Callbacks for a retry from the failed location row and for a city picked from any row.
     */
    public interface CityClickListener {
        void onLocateRetry();

        void onCitySelected(String city);
    }

    public static class CityViewHolder {
        TextView letterView;
        TextView nameView;
    }
}
