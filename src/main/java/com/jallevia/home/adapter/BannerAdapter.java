/*
 * Supplies a RecyclerView with a single row that holds a device carousel. The row's ViewPager and
 * CirclePageIndicator are handed to a lunboviewpager Proxy, which is built with the device list,
 * the value 3000 and an inner Adapter. For each page, the inner Adapter inflates
 * item_in_viewpager2 and fills it from the DeviceItemInfo at that position: an image, the name
 * between dashes, and the temperature, PM2, humidity and CO2 readings. An empty reading shows as
 * "--".
 */
package com.jallevia.home.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallevia.R;
import com.jallevia.home.model.DeviceItemInfo;
import com.xdandroid.lunboviewpager.Adapter;
import com.xdandroid.lunboviewpager.CirclePageIndicator;
import com.xdandroid.lunboviewpager.Proxy;
import com.xdandroid.lunboviewpager.UIUtils;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.ViewHolder> {

    private Context context;
    private Proxy<DeviceItemInfo> proxy;

    public BannerAdapter(Context context, final List<DeviceItemInfo> list){
        this.context = context;
        // The Proxy gets the list, the value 3000 and an anonymous Adapter whose overrides supply
        // the page layout, the page count and the content of each page.
        proxy = new Proxy<DeviceItemInfo>(list, 3000, new Adapter(context){
            @Override
            protected void onImageClick(View convertView, int position) {
            }

            @Override
            protected View showImage(View convertView, int position) {
                ImageView iv_lunbo = (ImageView) convertView.findViewById(R.id.iv_lunbo2);
                iv_lunbo.setBackgroundResource(list.get(position).getImageResId());
                TextView device_name = (TextView) convertView.findViewById(R.id.deviceName);
                // For example, a name of "Kitchen" shows as "-Kitchen-". A null name becomes
                // "-null-" through string concatenation.
                device_name.setText("-" + list.get(position).getDeviceName() + "-");
                TextView temp_tv = (TextView) convertView.findViewById(R.id.temp_tv);
                if(TextUtils.isEmpty(list.get(position).getTemp())){
                    temp_tv.setText("--");
                }else {
                    temp_tv.setText(list.get(position).getTemp());
                }
                TextView pm_level = (TextView) convertView.findViewById(R.id.pm_level);
                if(TextUtils.isEmpty(list.get(position).getPM2())){
                    pm_level.setText("--");
                }else {
                    pm_level.setText(list.get(position).getPM2());
                }
                TextView humidity_pert = (TextView) convertView.findViewById(R.id.humidity_percent);
                if(TextUtils.isEmpty(list.get(position).getHumidity())){
                    humidity_pert.setText("--");
                }else {
                    humidity_pert.setText(list.get(position).getHumidity());
                }
                TextView co2_pert = (TextView) convertView.findViewById(R.id.co2_percent);
                if(TextUtils.isEmpty(list.get(position).getCO2())){
                    co2_pert.setText("--");
                }else {
                    co2_pert.setText(list.get(position).getCO2());
                }
                return iv_lunbo;
            }

            @Override
            protected int getViewPagerItemLayoutResId() {
                return R.layout.item_in_viewpager2;
            }

            @Override
            protected int getImageCount() {
                return list.size();
            }
        });
    }

    @Override
    public BannerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BannerAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_in_recyclerview2, parent, false));
    }

    @Override
    public void onBindViewHolder(BannerAdapter.ViewHolder holder, int position) {
        // The indicator style is applied again on every bind, before the proxy attaches the pager
        // and indicator. The radius of 3.25dp is converted to pixels for the device density.
        holder.indicator_lunbo.setFillColor(context.getResources().getColor(R.color.green_circle));
        holder.indicator_lunbo.setRadius(UIUtils.dp2px(holder.indicator_lunbo.getContext(), 3.25f));
        holder.indicator_lunbo.setDistanceBetweenCircles(3.0D);
        proxy.onBindView(holder.vp_lunbo, holder.indicator_lunbo);
    }

    @Override
    public int getItemCount() {
        // The whole carousel lives in one row, so onBindViewHolder is only ever called for
        // position 0.
        return 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ViewPager vp_lunbo;
        CirclePageIndicator indicator_lunbo;
        public ViewHolder(View itemView) {
            super(itemView);
            this.vp_lunbo = (ViewPager) itemView.findViewById(R.id.vp_lunbo2);
            this.indicator_lunbo = (CirclePageIndicator) itemView.findViewById(R.id.indicator_lunbo2);
        }
    }
}
