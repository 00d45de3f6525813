/*
 * Backs an Android list view with a list of cities and shows each city's name in one reused row
 * layout. The adapter holds the list by reference. The constructor may hand it in, and
 * updateCities either adopts that list or refills it before asking the view to redraw. A null list
 * reads as zero rows.
 */
package com.garritia.dwqw.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.City;

import java.util.List;

public class CitySearchAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null until a list arrives. The list object kept here is the one updateCities later
     * refills in place, so anyone else holding that same object sees its contents change.
     */
    private List<City> cities;

    public CitySearchAdapter(Context context, List<City> cities) {
        this.cities = cities;
        this.context = context;
    }

    public City getCity(int position) {
        // Returns null only while no list is held. An out-of-range position still throws from
        // List.get.
        return cities == null ? null : cities.get(position);
    }
    /**
     * 更新数据的唯一入口
     */
    public void updateCities(List<City> cities) {
          // The first call with no list held adopts the given list itself. Later calls with a
          // different list clear the held list and copy the new entries into it.
          if (this.cities == null) {
              this.cities = cities;
          } else if (this.cities != cities) {
              this.cities.clear();
              this.cities.addAll(cities);
          }

        // Redraws in every case, including when the same list object was passed back after being
        // changed elsewhere.
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        CityViewHolder holder;
        // A null convertView means no recycled row is available. The code then inflates one and
        // caches its name view in a holder stored as the view's tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_result_listview, parent, false);
            holder = new CityViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_item_result_listview_name);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }

        // Reads the list directly instead of going through getCity, so it relies on the held list
        // being non-null whenever rows are drawn.
        holder.nameText.setText(cities.get(position).getName());

        return convertView;
    }

    public static class  CityViewHolder {
        TextView nameText;
    }
}
