/*
 * List adapter that shows each item, cast to IntTextPair, as a row with an icon from its code and
 * text from its label, reusing recycled rows through a ViewHolder kept in the view's tag.
 */
package com.elbenor.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qxkj.zwd.R;
import com.elbenor.update.IntTextPair;

import java.util.List;

public class UserCenterAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Raw list: every element must be an IntTextPair, or getView throws ClassCastException.
	 */
	private List items;
	
	public UserCenterAdapter(Activity activity, List items) {
		inflater = LayoutInflater.from(activity);
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row and builds its holder only when no recycled row is given, so later calls
		// skip findViewById; the pair's code field is used as a drawable resource id.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.usercenter_item_layout, null);
			ViewHolder holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.usercenter_item_icon);
			holder.titleText = (TextView) convertView.findViewById(R.id.usercenter_item_text);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.icon.setImageResource(((IntTextPair)items.get(position)).code);
		holder.titleText.setText(((IntTextPair)items.get(position)).label);
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView titleText;
		
	}

}
