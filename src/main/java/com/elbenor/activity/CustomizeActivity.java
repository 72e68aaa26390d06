/*
 * Shows the theme screen with a back button and three colour choices. Any click, on a colour or on
 * back, ends in finishing the screen through AppManager. A colour click first stores its index
 * under "actionbar_color" in preferences.
 */
package com.elbenor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qxkj.zwd.R;
import com.elbenor.app.AppManager;
import com.elbenor.device.PrefsUtil;

/**
 * Picks the action-bar colour: "actionbar_color" 0 red, 1 dark, 2 orange.
 */
public class CustomizeActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customize);
		ImageButton leftMenu = (ImageButton) findViewById(R.id.actionbar_menu_left);
		leftMenu.setImageResource(R.drawable.back);
		leftMenu.setBackgroundResource(R.drawable.actionbar_bt_bg_selector);
		// The back button shares onClick, and its id matches no case, so it only closes the screen
		// and leaves the stored colour unchanged.
		leftMenu.setOnClickListener(this);
		((TextView) findViewById(R.id.actionbar_title)).setText("主题");
		findViewById(R.id.customize_red).setOnClickListener(this);
		findViewById(R.id.customize_dark).setOnClickListener(this);
		findViewById(R.id.customize_orange).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.customize_red:
			PrefsUtil.putValue(getApplicationContext(), "actionbar_color", 0);
			break;
		case R.id.customize_dark:
			PrefsUtil.putValue(getApplicationContext(), "actionbar_color", 1);
			break;
		case R.id.customize_orange:
			PrefsUtil.putValue(getApplicationContext(), "actionbar_color", 2);
			break;
		}
		// This runs after every click, so picking a colour also closes the screen; finishActivity
		// drops the screen from AppManager's list before calling finish().
		AppManager.getInstance().finishActivity(this);
	}
}
