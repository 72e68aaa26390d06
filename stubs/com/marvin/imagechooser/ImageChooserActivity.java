// Stand-in for the marvin image chooser library: lists the device's images with check boxes and
// returns the chosen file paths (at most EXTRA_MAX_COUNT) under EXTRA_SELECTED_PATHS.
package com.marvin.imagechooser;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

public class ImageChooserActivity extends Activity {

	public static final String EXTRA_MAX_COUNT = "max_count";
	public static final String EXTRA_SELECTED_PATHS = "selected_paths";

	private ListView listView;
	private ArrayList<String> imagePaths;
	private int maxCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 1);
		imagePaths = findImages();

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, imagePaths));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listView.isItemChecked(position) && selectedPaths(maxCount + 1).size() > maxCount) {
					listView.setItemChecked(position, false);
					Toast.makeText(ImageChooserActivity.this, "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
				}
			}
		});
		root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

		Button okButton = new Button(this);
		okButton.setText("确定");
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putStringArrayListExtra(EXTRA_SELECTED_PATHS, selectedPaths(maxCount));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		root.addView(okButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
	}

	/** checked paths in list order, at most limit of them */
	private ArrayList<String> selectedPaths(int limit) {
		ArrayList<String> selected = new ArrayList<String>();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < imagePaths.size() && selected.size() < limit; i++) {
			if (checked.get(i)) {
				selected.add(imagePaths.get(i));
			}
		}
		return selected;
	}

	/** image files known to the media store; when it fails or knows none, those under Pictures and DCIM */
	private ArrayList<String> findImages() {
		ArrayList<String> paths = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
		} catch (Exception e) {
			cursor = null;
		}
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					paths.add(cursor.getString(0));
				}
			} finally {
				cursor.close();
			}
		}
		if (!paths.isEmpty()) {
			return paths;
		}
		addImageFiles(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), paths);
		addImageFiles(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), paths);
		return paths;
	}

	private void addImageFiles(File dir, ArrayList<String> paths) {
		File[] files = dir != null ? dir.listFiles() : null;
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName().toLowerCase(Locale.ENGLISH);
			if (file.isDirectory()) {
				addImageFiles(file, paths);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
					|| name.endsWith(".gif") || name.endsWith(".bmp") || name.endsWith(".webp")) {
				paths.add(file.getAbsolutePath());
			}
		}
	}
}
