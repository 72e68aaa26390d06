/*
 * Checks the account list on the main screen: each row's label and icon from the resource arrays,
 * the switch of header views after login, and a row click that opens settings.
 */
package com.elbenor.fragment;

import android.content.res.Resources;
import android.view.View;
import android.widget.*;
import com.elbenor.activity.*;
import com.elbenor.app.AppManager;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import static com.qxkj.zwd.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {
	/**
	 * Closes every screen after each test so activities do not leak between tests.
	 */
	@After public void reset() { AppManager.getInstance().finishAll(null); }

	/**
	 * Compares the resource id the drawable was created from rather than the bitmaps.
	 */
	static int icon(View v) { return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId(); }

	static String text(View v, int id) { return ((TextView) v.findViewById(id)).getText().toString(); }

	@Test public void rowsLoginAvatarAndSettings() {
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		ListView list = (ListView) a.findViewById(lv_user_center);
		Resources res = a.getResources();
		String[] items = res.getStringArray(com.qxkj.zwd.R.array.usercenter_items);
		// There are seven entries, and position 0 is not an array row, so row i + 1 is checked
		// against array entry i for i from 0 to 5.
		assertEquals(7, list.getCount());
		for (int i = 0; i < 6; i++) {
			View row = list.getAdapter().getView(i + 1, null, list);
			assertEquals(items[i], text(row, usercenter_item_text));
			assertEquals(res.obtainTypedArray(com.qxkj.zwd.R.array.usercenter_icons).getResourceId(i, 0), icon(row.findViewById(usercenter_item_icon)));
		}
		a.findViewById(account_btlogin).performClick();
		assertEquals(View.VISIBLE, a.findViewById(account_logined).getVisibility());
		assertEquals(View.GONE, a.findViewById(account_unlogin).getVisibility());
		// After login, the name, id and balance texts joined with spaces must match the expected
		// line.
		assertEquals("测试用户 123 24积分", text(list, account_name) + " " + text(list, account_id) + " " + text(list, account_balance));
		assertEquals(com.qxkj.zwd.R.drawable.head, icon(a.findViewById(account_avatar)));
		// Position 5 is array entry 4, which must start SettingActivity.
		list.performItemClick(null, 5, 5);
		assertEquals(SettingActivity.class.getName(), LoginActivityTest.next(a));
	}
}
