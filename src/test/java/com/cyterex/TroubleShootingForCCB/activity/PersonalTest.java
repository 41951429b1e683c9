/*
 * Tests the personal tab and the screens its grid opens: the user's details, the paged and
 * sortable team list with its letter bar and filter, and the service figures for all time or a
 * date range. The static helpers text, waitForText, openFromGrid and items are reused by other
 * tests. Each test signs in, opens a screen from the grid and compares widget texts with the store
 * rows, polling where replies arrive asynchronously.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.AppTestCase;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.widget.personnellist.ContactsInfo;
import com.cyterex.TroubleShootingForCCB.widget.personnellist.PersonListViewAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Json;
import zrc.widget.ZrcListView;

/** J26 personal tab and information, J27 team members, J28 service information. */
public class PersonalTest extends AppTestCase {

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void waitForText(final android.app.Activity activity, final int id, final String expected) {
		waitUntil(expected, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return expected.equals(text(activity, id));
			}
		});
	}

	/** Opens the personal tab and the entry at a position of its grid; returns the screen it opens. */
	static <T extends android.app.Activity> T openFromGrid(MainActivity main, int position, Class<T> screen) {
		// The personal tab is opened first, because the grid exists only there.
		click(main, R.id.btn_004);
		GridView grid = (GridView) main.findViewById(R.id.gridview);
		grid.performItemClick(grid.getChildAt(position), position, position);
		return launch(nextStarted(main, screen));
	}

	static List<String> items(AdapterView<?> grid) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each cell's text is trimmed, since texts() ends every text with a line break.
			items.add(texts(grid.getAdapter().getView(i, null, grid)).trim());
		}
		return items;
	}

	@Test
	public void personalTabShowsTheUserAndOpensHisInformation() {
		MainActivity main = signIn("zhangwei", "zw123456");
		click(main, R.id.btn_004);
		assertEquals("张伟", text(main, R.id.person_name));
		assertEquals("维修工程师", text(main, R.id.person_number));
		// The engineer's bar shows the mean of his stored t3 scores, 4.5.
		assertEquals(4.5f, ((RatingBar) main.findViewById(R.id.fragment3_ratingbar)).getRating(), 0f);
		assertEquals("[团队成员, 服务信息, 评价信息, 通知, 公告]", items((GridView) main.findViewById(R.id.gridview)).toString());

		click(main, R.id.person_head);
		MyPersonalInformation info = launch(nextStarted(main, MyPersonalInformation.class));
		assertEquals("张伟\n维修工程师\nzhangwei\n男\n天河支行\n13800000001\n广州市天河路100号\n广州分行",
				text(info, R.id.personal_name) + "\n" + text(info, R.id.personal_role) + "\n"
						+ text(info, R.id.personal_loginname) + "\n" + text(info, R.id.personal_sex) + "\n"
						+ text(info, R.id.personal_dept) + "\n" + text(info, R.id.personal_mobile) + "\n"
						+ text(info, R.id.personal_address) + "\n" + text(info, R.id.personal_area));
	}

	@Test
	public void aReporterHasTheShortGrid() {
		MainActivity main = signIn("lina", "ln123456");
		click(main, R.id.btn_004);
		assertEquals("报障员", text(main, R.id.person_number));
		assertEquals("[评价信息, 通知, 公告]", items((GridView) main.findViewById(R.id.gridview)).toString());
	}

	@Test
	public void teamMembersPageSortFilterAndOpenOne() {
		// Ten engineers e0 to e9 join the two preset members, for 12 rows: a first page of 10,
		// then 2 more.
		String[] names = { "陈一", "邓二", "方三", "高四", "黄五", "李六", "马七", "孙八", "田九", "杨十" };
		for (int i = 0; i < names.length; i++) {
			backend.store.insert("users", Json.obj("id", "e" + i, "loginName", "e" + i, "name", names[i], "sex", 1,
					"deptName", "越秀支行", "maintainArea", "广州分行", "roleData", Json.of(java.util.Collections
							.singletonList(Json.obj("id", "r1", "name", "维修工程师", "roleType", "1")))));
		}
		MainActivity main = signIn("zhangwei", "zw123456");
		final PersonListActivity team = openFromGrid(main, 0, PersonListActivity.class);
		final ListView list = (ListView) team.findViewById(R.id.list_view);
		waitUntil("the first page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 10;
			}
		});
		list.setSelection(9);
		waitUntil("the second page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 12;
			}
		});
		// Names are sorted by their pinyin initial, so the two preset members fall in under W and
		// Z.
		assertEquals("[陈一, 邓二, 方三, 高四, 黄五, 李六, 马七, 孙八, 田九, 王强, 杨十, 张伟]", names(list).toString());
		View row = list.getAdapter().getView(11, null, list);
		assertEquals("Z\n张伟\n广州分行\n1\n", texts(row));

		View sideBar = team.findViewById(R.id.sidrbar);
		// y is the centre of the fourth of 27 equal bands down the bar; for example a 540 px bar
		// gives 540 × 3.5 / 27 = 70.
		float y = sideBar.getHeight() * (3 + 0.5f) / 27;
		sideBar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		// Running the main looper's pending work lets the selection posted by the touch take
		// effect before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, list.getSelectedItemPosition());

		type(team, R.id.filter_edit, "王");
		assertEquals("[王强]", names(list).toString());
		// A refresh under the filter shows the refreshed members that match it; names led by no
		// letter keep their order through every sort.
		backend.store.find("users", "id", "e0").addProperty("name", "王一");
		backend.store.find("users", "id", "e1").addProperty("name", "1号");
		backend.store.find("users", "id", "e2").addProperty("name", "2号");
		((ZrcListView) list).refresh();
		// After the refresh, the filter still in place shows the renamed member next to the preset
		// one.
		waitUntil("the renamed member", () -> names(list).toString().equals("[王强, 王一]"));
		type(team, R.id.filter_edit, "号");
		assertEquals("[1号, 2号]", names(list).toString());
		// Clearing the filter and applying it again must keep the two numbered names in their
		// original order.
		type(team, R.id.filter_edit, "");
		type(team, R.id.filter_edit, "号");
		assertEquals("[1号, 2号]", names(list).toString());
		type(team, R.id.filter_edit, "王");
		// With the filter set back, row 0 is the preset member u3.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent opened = nextStarted(team, MyPersonalInformation.class);
		assertEquals("u3", opened.getStringExtra("userId"));
		MyPersonalInformation info = launch(opened);
		waitForText(info, R.id.personal_name, "王强");
		assertEquals("wangqiang 广州分行 13800000003", text(info, R.id.personal_loginname) + " "
				+ text(info, R.id.personal_dept) + " " + text(info, R.id.personal_mobile));
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (ContactsInfo person : ((PersonListViewAdapter) list.getAdapter()).getList()) {
			names.add(person.getName());
		}
		return names;
	}

	@Test
	public void serviceInformationAllTimeThenADateRange() {
		MainActivity main = signIn("zhangwei", "zw123456");
		ServeInfoActivity info = openFromGrid(main, 1, ServeInfoActivity.class);
		// The all-time figures are read once the total shows 2.
		waitForText(info, R.id.teaminfo_totalNum, "2");
		assertEquals("1 1 6 100% 325", figures(info));

		click(info, R.id.layout1);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) picker.findViewById(R.id.datePickerStart)).updateDate(2026, 11, 1);
		click(picker.getButton(AlertDialog.BUTTON_NEUTRAL));
		click(info, R.id.layout2);
		// The end-date dialog is confirmed with its default value.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL));
		assertEquals("2026-12-01", text(info, R.id.start_time));
		click(info, R.id.btn_search);
		waitForText(info, R.id.teaminfo_totalNum, "1");
		assertEquals("0 1 8 0% 0", figures(info));
	}

	static String figures(ServeInfoActivity info) {
		return text(info, R.id.teaminfo_completeNum) + " " + text(info, R.id.teaminfo_unfinishedNum) + " "
				+ text(info, R.id.make_time) + " " + text(info, R.id.sign_in_odds) + " " + text(info, R.id.repair_time);
	}
}
