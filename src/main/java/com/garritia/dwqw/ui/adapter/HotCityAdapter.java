/*
 * Feeds a grid of eleven fixed hot-city names, kept in the order they are added in the
 * constructor. Each cell is a single TextView, and a holder stored as the view's tag lets recycled
 * cells skip the view lookup.
 */
package com.garritia.dwqw.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garritia.dwqw.R;

import java.util.ArrayList;
import java.util.List;

public class HotCityAdapter extends BaseAdapter {
    private Context context;
    private List<String> cities;

    public HotCityAdapter(Context context) {
        this.context = context;
        cities = new ArrayList<>();
        cities.add("北京市");
        cities.add("上海市");
        cities.add("广州市");
        cities.add("深圳市");
        cities.add("武汉市");
        cities.add("天津市");
        cities.add("西安市");
        cities.add("南京市");
        cities.add("杭州市");
        cities.add("成都市");
        cities.add("重庆市");
    }

    /**
     * Valid positions are 0 to 10; there is no range check.
     */
    public String getCity(int position) {
        return cities == null ? null : cities.get(position);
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view;
        CityViewHolder cityViewHolder;
        // A fresh view is inflated and its holder stored as the tag; a recycled view brings its
        // holder back through getTag.
        if(convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_hot_city_gridview, viewGroup, false);
            cityViewHolder = new CityViewHolder();
            cityViewHolder.nameText = (TextView) view.findViewById(R.id.tv_hot_city_name);
            view.setTag(cityViewHolder);
        } else {
            view = convertView;
            cityViewHolder = (CityViewHolder) view.getTag();
        }

        cityViewHolder.nameText.setText(cities.get(position));
        return view;
    }

    public static class CityViewHolder {
        TextView nameText;
    }
}
