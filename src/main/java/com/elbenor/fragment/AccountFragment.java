/*
 * Profile header shown above a menu list. onAttach prepares the menu items, the adapter and the
 * app's shared Volley image loader once per fragment instance. onCreateView builds and caches the
 * view tree, so later calls return the same views. The header starts in its logged-out panel; the
 * login button swaps in the logged-in panel filled from the values set in initDefaults. Menu
 * clicks are routed by list position.
 */
package com.elbenor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qxkj.zwd.R;
import com.elbenor.activity.SettingActivity;
import com.elbenor.activity.UserCenterAdapter;
import com.elbenor.app.MyApp;
import com.elbenor.update.IntTextPair;

import java.util.ArrayList;
import java.util.List;

public class AccountFragment extends Fragment implements
		android.view.View.OnClickListener, android.widget.AdapterView.OnItemClickListener {

	private Context context;

	private View rootView;

	private View unloginView;
	private View loggedInView;
	private ImageView avatarView;
	private TextView nameView;
	private TextView idView;
	private TextView balanceView;

	private com.android.volley.toolbox.ImageLoader imageLoader;

	private String avatarUrl;
	private String userId;
	private String nickname;
	private String balance;

	/**
	 * IntTextPair entries holding label text, with an icon resource id in code.
	 */
	private List items;

	private ListView listView;

	private UserCenterAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Labels and icons are paired by index; an icon entry that is not a resource reference yields
	 * id 0.
	 */
	private void loadMenuItems(Activity activity) {
		items = new ArrayList();
		String labels[] = activity.getResources().getStringArray(
				R.array.usercenter_items);
		TypedArray icons = activity.getResources().obtainTypedArray(
				R.array.usercenter_icons);
		for (int i = 0; i < labels.length; i++) {
			IntTextPair item = new IntTextPair();
			item.label = labels[i];
			item.code = icons.getResourceId(i, 0);
			items.add(item);
		}

		// recycle hands the TypedArray back to the framework, so it must not be read after this.
		icons.recycle();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		// The guards stop items, adapter and loader from being rebuilt on a later attach, while
		// initDefaults still runs each time.
		if (items == null)
			loadMenuItems(activity);
		if (adapter == null)
			adapter = new UserCenterAdapter(activity, items);
		if (imageLoader == null)
			imageLoader = ((MyApp) activity.getApplication()).getImageLoader();
		initDefaults();
	}

	private void initDefaults() {
		avatarUrl = "http://img.example/images/user/avatar/10001/middle.jpg";
		userId = "123";
		nickname = "\u6d4b\u8bd5\u7528\u6237";
		balance = "24\u79EF\u5206";
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// rootView is cached across onCreateView calls, so the list and header are created only
		// once per instance.
		if (rootView == null) {
			View headerView = inflater.inflate(R.layout.usercenter_lv_head,
					null);
			unloginView = headerView.findViewById(R.id.account_unlogin);
			loggedInView = headerView.findViewById(R.id.account_logined);
			headerView.findViewById(R.id.account_btlogin).setOnClickListener(this);
			avatarView = (ImageView) headerView.findViewById(R.id.account_avatar);
			nameView = (TextView) headerView.findViewById(R.id.account_name);
			idView = (TextView) headerView.findViewById(R.id.account_id);
			balanceView = (TextView) headerView.findViewById(R.id.account_balance);

			rootView = inflater.inflate(R.layout.fragment_account, null);
			listView = (ListView) rootView.findViewById(R.id.lv_user_center);
			// The header is added before setAdapter, which older ListView versions require.
			listView.addHeaderView(headerView);
			listView.setOnItemClickListener(this);
			listView.setAdapter(adapter);
		}

		// The avatar is requested on every call, with the head drawable shown while loading and on
		// error.
		com.android.volley.toolbox.ImageLoader.ImageListener container2 = com.android.volley.toolbox.ImageLoader
				.getImageListener(avatarView, R.drawable.head, R.drawable.head);
		imageLoader.get(avatarUrl, container2);
		// A cached view still attached to its previous container must be detached, since a View
		// can have only one parent and re-adding it would throw.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null)
			parent.removeView(rootView);
		return rootView;
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.account_btlogin:
			loggedInView.setVisibility(View.VISIBLE);
			unloginView.setVisibility(View.GONE);
			nameView.setText(nickname);
			idView.setText(userId);
			balanceView.setText(balance);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		Intent intent = null;
		switch (i) {
		case 5:
			intent = new Intent(context, SettingActivity.class);
			break;
		default:
			break;
		}
		// Other positions leave intent null and do nothing.
		if (intent != null)
			context.startActivity(intent);
	}

}
