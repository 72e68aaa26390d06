package com.elbenor.activity;

import android.content.Intent;
import android.os.Bundle;

import com.qxkj.zwd.R;

/**
 * A detail page opened from another page: the extras "url", "title" and "type" go to its
 * WebViewFragment, which takes the results of the pages it opens (request 37).
 */
public class DetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		Intent intent = getIntent();
		addWebFragment(R.id.fragment_container, intent.getStringExtra("url"),
				intent.getStringExtra("title"), intent.getIntExtra("type", 0));
	}
}
