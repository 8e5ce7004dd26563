/*
 * Lists the products of a mall order with title, subtitle, price, count and image. The subtitle's
 * content depends on whether there is a deadline and on the product type. updateProducts replaces
 * the list and notifies the view, and getView reuses rows via a holder tag. Product type 3 changes
 * the subtitle and the units for both price and count.
 */
package com.belrilin.wang.ui.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrilin.wang.R;
import com.belrilin.wang.model.MallOrderProduct;

import app.nav.ImageLoader;
import app.util.DateUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MallOrderProductAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Uses the default locale's pattern, e.g. 1234.5 formats as "1,234.5" in an English locale.
	 */
	private DecimalFormat priceFormat = new DecimalFormat();
	private List<MallOrderProduct> products = new ArrayList<MallOrderProduct>();
	public MallOrderProductAdapter(Activity activity) {
		this.activity = activity;
	}
	public void updateProducts(List<MallOrderProduct> products) {
		this.products.clear();
		this.products.addAll(products);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return products.size();
	}
	@Override
	public Object getItem(int position) {
		return products.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MallOrderProductHolder holder = null;
		if(convertView==null){
			holder = new MallOrderProductHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.lv_deliver_goods_item, parent, false);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.subtitleView = (TextView) convertView.findViewById(R.id.tv_subtitle);
			holder.detailView = (TextView) convertView.findViewById(R.id.tv_subtitle2);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
			holder.countView = (TextView) convertView.findViewById(R.id.tv_count);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		}else{
			holder = (MallOrderProductHolder) convertView.getTag();
		}
		
		if(holder!=null){
			MallOrderProduct product = products.get(position);
			holder.titleView.setText(product.getTitle());
			
			// With a deadline, type 3 shows origin and spec on two lines and other types show the
			// formatted deadline. Without a deadline, the subtitle shows sales and rating and the
			// detail line is hidden. Every branch sets the detail view's visibility, so recycled
			// rows are reset.
			if(product.getDeadLine()!=null){
				if(product.getProductType()==3){
					//如果为原料
					holder.detailView.setVisibility(View.VISIBLE);
					holder.subtitleView.setText(product.getOrigin());
					holder.detailView.setText(product.getSpec());
				}else{
					holder.detailView.setVisibility(View.GONE);
					holder.subtitleView.setText(activity.getString(R.string.order_deline, DateUtils.formatTime(product.getDeadLine())));
				}
			}else{
				holder.detailView.setVisibility(View.GONE);
				holder.subtitleView.setText(activity.getString(R.string.company_count_goodrate, product.getSales(), product.getRate()));
			}
			
			// Type 3 puts the per-weight unit after the price and a literal "吨" suffix after the
			// count. Other types use the price_format resource and a bare count, e.g. number 2
			// shows "X2".
			if(product.getProductType()==3){
				//如果为原料
				holder.priceView.setText(priceFormat.format(product.getPrice())+activity.getString(R.string.price_weight));
				holder.countView.setText("X"+String.valueOf(product.getNumber())+"吨");
			}else{
				holder.priceView.setText(activity.getString(R.string.price_format, priceFormat.format(product.getPrice())));
				holder.countView.setText("X"+String.valueOf(product.getNumber()));
			}
			ImageLoader.loadImage(activity, holder.imageView, product.getImage());
		}
		return convertView;
	}
	private class MallOrderProductHolder{
		private View rootView;
		private TextView titleView;
		private TextView subtitleView;
		private TextView detailView;
		private TextView priceView;
		private TextView countView;
		private ImageView imageView;
	}
}
