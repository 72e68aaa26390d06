/*
 * Full-screen photo viewer. The intent's comma-separated allUrl list fills a swipeable pager whose
 * pages load through the app's shared image loader, and the page matching currUrl is selected
 * first. Swiping updates an "n/total" indicator and the current index. The download button runs
 * PhotoDownloadTask off the UI thread, which reports through the handler, where the dialog is
 * dismissed and a toast is shown.
 */
package com.elbenor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.qxkj.zwd.R;
import com.elbenor.app.AppManager;
import com.elbenor.app.MyApp;
import com.elbenor.app.StorageConfig;
import com.elbenor.device.DeviceInfo;
import com.elbenor.device.FileSaver;
import com.elbenor.device.ImageGallery;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ViewPhotosActivity extends BaseActivity implements Handler.Callback {
	private ViewPager photoPager;
	private TextView indicator;
	private ImageButton downloadButton;
	Activity activity;
	/**
	 * Filled by the PhotoPagerAdapter constructor, not by onCreate, and stays null when either
	 * intent extra is missing.
	 */
	String[] urls;
	private Handler handler;
	ProgressDialog progressDialog;
	/**
	 * Index of the page last passed to showIndicator; the download listener reads it.
	 */
	int currentIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		overridePendingTransition(R.anim.zoom_in_enter, R.anim.zoom_in_exit);
		activity = this;
		handler = new Handler(this);
		setContentView(R.layout.activity_viewphotos);
		photoPager = (ViewPager) this.findViewById(R.id.photo_viewpager);
		photoPager.setOnPageChangeListener(new PhotoPageChangeListener());
		indicator = (TextView) this.findViewById(R.id.photo_indicator);
		downloadButton = (ImageButton) this.findViewById(R.id.photo_down);
		downloadButton.setOnClickListener(new PhotoDownloadClickListener(this));
		Intent intent = getIntent();
		String currUrl = intent.getStringExtra("currUrl");
		String allUrl = intent.getStringExtra("allUrl");
		// If either extra is missing, no adapter is set and the pager stays empty.
		if (allUrl != null && currUrl != null) {
			String[] urls = allUrl.split(",");
			photoPager.setAdapter(new PhotoPagerAdapter(urls));
			for (int i = 0; i < urls.length; i++) {
				// The comparison is trimmed and the loop has no break, so the last match wins. For
				// "a.jpg, b.jpg" and currUrl "b.jpg", the entry " b.jpg" matches at index 1 and
				// the indicator reads "2/2". With no match, the indicator text is left unset.
				if (urls[i].trim().equals(currUrl.trim())) {
					photoPager.setCurrentItem(i);
					showIndicator(i);
				}
			}
		}
	}

	private void showIndicator(int index) {
		// Shows a 1-based position, so index 2 of 5 gives "3/5".
		String s = (index + 1) + "/" + urls.length;
		indicator.setText(s);
		this.currentIndex = index;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every result code dismisses the dialog opened by the download click before showing its
		// toast: 30 for a null save result or an IOException, 31 when the file already exists, and
		// 32 on success.
		progressDialog.dismiss();
		switch (msg.what) {
		case 30:
			DeviceInfo.showToast(activity, "下载失败", Toast.LENGTH_SHORT);
			break;
		case 31:
			DeviceInfo.showToast(activity, "文件已存在", Toast.LENGTH_SHORT);
			break;
		case 32:
			DeviceInfo.showToast(activity, "下载成功", Toast.LENGTH_SHORT);
			break;
		}
		return true;
	}
	
	class PhotoPageChangeListener implements ViewPager.OnPageChangeListener{
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int position) {
			showIndicator(position);
		}
	}
	
	class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {
		@Override
		public void onPhotoTap(View view, float x, float y) {
			AppManager.getInstance().finishActivity(activity);
			activity.overridePendingTransition(R.anim.zoom_out_enter, R.anim.zoom_out_exit);
		}
	}

	class PhotoPagerAdapter extends PagerAdapter {
		private PhotoTapListener tapListener;
		private ImageLoader photoLoader;
		
		public PhotoPagerAdapter(String[] photoUrls) {
			urls = photoUrls;
			tapListener = new PhotoTapListener();
			initLoader();
		}
		@Override
		public int getCount() {
			return urls.length;
		}
		
		public View createPhotoView(ViewGroup container, int position){
			PhotoView photoView = new PhotoView(container.getContext());
			photoView.setOnPhotoTapListener(tapListener);
			// The photo_loding drawable shows while the image loads, and photo_error shows if the
			// request fails.
			ImageLoader.ImageListener imageContainer = ImageLoader.getImageListener(photoView, R.drawable.photo_loding, R.drawable.photo_error);
			photoLoader.get(urls[position], imageContainer);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return photoView;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createPhotoView(container, position);
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page view added in createPhotoView; isViewFromObject matches because
			// that view is itself the page key.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		private void initLoader(){
			photoLoader = ((MyApp)activity.getApplication()).getImageLoader();
		}
	}

	class PhotoDownloadTask implements Runnable {
		private String imageUrl;
		public PhotoDownloadTask(String imageUrl){
			this.imageUrl = imageUrl;
		}
		
		@Override
		public void run() {
			// The target directory is StorageConfig.PHOTO_DIR under the external storage root,
			// created along with any missing parents.
			String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + StorageConfig.PHOTO_DIR;
			File dirFile = new File(dirPath);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			// The file name is the text after the last slash, so ".../img/a.jpg" gives "a.jpg"; an
			// existing file with that name skips the download and sends 31.
			String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
			File file = new File(dirFile, fileName);
			if (!file.exists()) {
				FileSaver fs = new FileSaver();
				URL url;
				try {
					url = new URL(imageUrl);
					URLConnection conn = url.openConnection();
					InputStream input = conn.getInputStream();
					// FileSaver writes the stream under the same directory name. A null result
					// counts as failure, and on success the gallery insert runs after the success
					// message is sent.
					File f = fs.saveStream(StorageConfig.PHOTO_DIR, fileName,
							input);
					if (f == null) {
						handler.sendEmptyMessage(30);
					} else {
						handler.sendEmptyMessage(32);
						ImageGallery.insertImage(activity, f);
					}
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(30);
				}
			} else {
				handler.sendEmptyMessage(31);
			}
		}
	}

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Also has AppManager finish this activity, then replaces the transition with the zoom-out
		// animation, as a photo tap does.
		AppManager.getInstance().finishActivity(activity);
		activity.overridePendingTransition(R.anim.zoom_out_enter, R.anim.zoom_out_exit);
	}
	

}
