/*
 * Lists provinces from CityListBean entries as a column and highlights those whose
 * provinceIsSelect flag is set. updateProvinceSelection rewrites the flag on every entry and
 * redraws, and bind turns the flag into a white or page-background row. Taps go through the
 * adapter, which hands the listener a map built in bind. That map holds the entry under "bean" and
 * its adapter position under "position".
 */
package com.garritia.dwqw.ui.filter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garritia.dwqw.R;
import com.garritia.dwqw.bean.CityListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private List<CityListBean> cities=new ArrayList<>();
    private OnCityClickListener clickListener;

    public CityAdapter(Context context, List<CityListBean> cities){
        this.context = context;
        this.cities = cities;
    }

    /**
     * Selection is by province name: each entry whose province equals the selected one gets true
     * and all others get false, so repeated provinces are all highlighted. selected and every
     * entry's province must be non-null. Example: provinces P,Q,R and a selected bean with
     * province Q give flags false,true,false.
     */
    public void updateProvinceSelection(CityListBean selected){
        for (CityListBean cityListBean : cities){
            cityListBean.setProvinceIsSelect(cityListBean.getProvince().equals(selected.getProvince()));
        }
        notifyDataSetChanged();
    }

    public void setOnCityClickListener(OnCityClickListener listener){
        clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_filter_left, parent, false);
        view.setOnClickListener(this);
        return new CityViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CityViewHolder filterViewHolder = (CityViewHolder) holder;
        filterViewHolder.bind(position);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if(clickListener != null){
            // The unchecked cast holds because bind stores a Map<String,Object> as the tag of
            // these row views.
            clickListener.onCityClick(v, (Map<String, Object>) v.getTag());
        }
    }

    public interface OnCityClickListener{
        void onCityClick(View v, Map<String,Object> map);
    }

    private class CityViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout rootView;
        private TextView titleView;


        public CityViewHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews(){
            rootView=(LinearLayout)itemView.findViewById(R.id.ll_root_view);
            titleView=(TextView)itemView.findViewById(R.id.tv_title);
        }

       private void bind(int position){
           titleView.setText(cities.get(position).getProvince());

           // Both colors are set explicitly because a recycled holder would otherwise keep the
           // previous row's background.
           if(cities.get(position).getProvinceIsSelect()){
               rootView.setBackgroundColor(context.getResources().getColor(R.color.white));
           } else {
               rootView.setBackgroundColor(context.getResources().getColor(R.color.page_back_bg));
           }

           // A fresh map is built on each bind, and "position" is the index at bind time, not one
           // looked up when the click happens.
           Map<String, Object> info=new HashMap<>();
           info.put("bean", cities.get(position));
           info.put("position", position);

          itemView.setTag(info);
       }
    }
}
