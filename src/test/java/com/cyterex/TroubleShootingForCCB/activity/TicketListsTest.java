/*
 * Covers the screens that list tickets. These are the operations tab's to-do and done counters in
 * MainActivity, the ticket center with its three pages in a TitleViewPager, job management, and a
 * push notification that opens a ticket. Tests change tickets in the backend store, then trigger a
 * reload through an activity result, a JPush broadcast, a tab switch, a search or a refresh. They
 * then wait with waitUntil for the new rows or counts.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.widget.TitleViewPager;

import org.junit.Test;

import java.util.concurrent.Callable;

import com.google.gson.JsonObject;

import backend.Json;
import cn.jpush.android.api.JPushInterface;
import zrc.widget.ZrcListView;

/** J4 operations tab, J5 ticket center, J14 job management, J15 a push opens its ticket. */
public class TicketListsTest extends TicketTestCase {

	private void waitForCounts(final MainActivity main, final String toDo, final String done) {
		// Waits until both counter texts match at the same poll.
		waitUntil("counters " + toDo + "/" + done, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return toDo.equals(((TextView) main.findViewById(R.id.fragment1_todo_num)).getText().toString())
						&& done.equals(((TextView) main.findViewById(R.id.fragment1_done_num)).getText().toString());
			}
		});
	}

	@Test
	public void operationsTabCountsTicketsAndRefreshesOnResultAndPush() {
		MainActivity main = signIn("lina", "ln123456");
		// lina starts with one to-do and two done. Her tab shows the all and job entries but not
		// walkguard.
		waitForCounts(main, "1", "2");
		assertTrue(shown(main, R.id.fragment1_all));
		assertTrue(shown(main, R.id.fragment1_job));
		assertFalse(shown(main, R.id.fragment1_walkguard));

		click(main, R.id.fragment1_todo);
		Intent center = nextStarted(main, ReportedBarrierCenterActivity.class);
		// The to-do counter opens the center on page 1.
		assertEquals(1, center.getIntExtra("index", -1));
		ticket("t2").addProperty("dealUserId", "u1");
		// With t2 handed to u1, delivering result 20 for the center makes the tab reload, giving
		// to-do 0 and done 3.
		shadowOf(main).receiveResult(center, 20, null);
		waitForCounts(main, "0", "3");

		ticket("t1").addProperty("dealUserId", "u2");
		// With t1 handed to u2, a received-notification broadcast reloads the counts without any
		// activity result.
		app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 1));
		waitForCounts(main, "1", "2");
	}

	private static void pick(PopupWindow popup, String name) {
		// Finds the named row among the popup's views and clicks it in pop_lv with its adapter
		// position.
		ListView list = (ListView) popup.getContentView().findViewById(R.id.pop_lv);
		TextView row = withText(popup.getContentView(), name);
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	@Test
	public void ticketCenterListsAllToDoAndDoneByBranchAndNumber() {
		// t9 is added under a 深圳 branch code. It appears first on the all page, which then holds
		// four rows.
		backend.store.insert("tickets", Json.obj("id", "t9", "troubleId", "t9", "ticketNo", "SZ20261215009",
				"createDate", "2026-12-15 08:00:00", "createUserId", "u2", "orgCode", "440301001", "curNodeSort", 2,
				"activityId", "act2", "dealUserId", "u2", "deviceSite", "深南大道网点"));
		MainActivity main = signIn("lina", "ln123456");
		ReportedBarrierCenterActivity center = startFrom(main, R.id.fragment1_all, ReportedBarrierCenterActivity.class);
		final TitleViewPager pager = (TitleViewPager) center.findViewById(R.id.viewPager);
		waitForRows(pager.getZrcListView(0), 4);
		assertEquals("工单号：SZ20261215009", ((TextView) pager.getZrcListView(0).getChildAt(0)
				.findViewById(R.id.textview_name)).getText().toString());
		click(withText(pager, "待办"));
		waitForRows(pager.getZrcListView(1), 2);
		click(withText(pager, "已办"));
		waitForRows(pager.getZrcListView(2), 2);
		click(withText(pager, "全部"));

		// layout_2 opens no popup here. layout_1 opens the branch list once the branches have
		// loaded.
		click(center, R.id.layout_2);
		assertEquals(null, shadowOf(app).getLatestPopupWindow());
		click(center, R.id.layout_1);
		waitUntil("the branches", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(app).getLatestPopupWindow() != null;
			}
		});
		assertEquals("二级分行\n广州分行\n深圳分行\n", texts(shadowOf(app).getLatestPopupWindow().getContentView()));
		pick(shadowOf(app).getLatestPopupWindow(), "广州分行");
		// Choosing 广州分行 leaves 3 rows, and searching 1110003 then narrows the page to one.
		waitForRows(pager.getZrcListView(0), 3);
		type(center, R.id.editText, "1110003");
		click(center, R.id.device_search);
		waitForRows(pager.getZrcListView(0), 1);
		// Each loaded tab shows the new branch and number when it is turned to.
		click(withText(pager, "待办"));
		waitForRows(pager.getZrcListView(1), 0);
		click(withText(pager, "已办"));
		waitForRows(pager.getZrcListView(2), 1);
		click(withText(pager, "全部"));

		ZrcListView list = pager.getZrcListView(0);
		// Opening a row passes its troubleId. A result of 1 from the detail reloads the page with
		// the changed site, and the center sets 20 as its own result.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = nextStarted(center, ReportedBarrierInfoActivity.class);
		assertEquals("t3", open.getStringExtra("troubleId"));
		ticket("t3").addProperty("deviceSite", "天河北路8号网点二楼");
		shadowOf(center).receiveResult(open, 1, null);
		waitUntil("the changed ticket", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(pager.getZrcListView(0)).contains("天河北路8号网点二楼");
			}
		});
		assertEquals(20, shadowOf(center).getResultCode());
	}

	@Test
	public void engineerCenterOpenedWithoutIndexShowsHisToDo() {
		signIn("zhangwei", "zw123456");
		ReportedBarrierCenterActivity center = launch(new Intent(app, ReportedBarrierCenterActivity.class));
		TitleViewPager pager = (TitleViewPager) center.findViewById(R.id.viewPager);
		// Without an index extra the center opens on zhangwei's to-do page.
		waitForRows(pager.getZrcListView(0), 1);
		assertTrue(texts(pager.getZrcListView(0)).contains("工单号：GZ20261201001"));
		click(withText(pager, "已办"));
		waitForRows(pager.getZrcListView(1), 1);
		pager.getZrcListView(1).performItemClick(null, 0, 0);
		// Tickets opened from the done page carry a tag extra, which makes the detail read-only.
		assertEquals("tag", nextStarted(center, ReportedBarrierInfoActivity.class).getStringExtra("tag"));
	}

	@Test
	public void jobManagementPagesSearchesAndOpensReadOnly() throws Exception {
		// Twelve tickets, j10 to j21, are added. The job list pages 10 then 15, so three stored
		// tickets also show.
		for (int i = 10; i < 22; i++) {
			backend.store.insert("tickets", Json.obj("troubleId", "j" + i, "ticketNo", "GZ202701010" + i,
					"createDate", "2026-12-16 08:" + i + ":00", "orgCode", "440101001", "curNodeSort", 2, "dealUserId", "u2"));
		}
		MainActivity main = signIn("lina", "ln123456");
		click(main, R.id.fragment1_job);
		JobManagementActivity jobs = launch(nextStarted(main, JobManagementActivity.class));
		ZrcListView list = (ZrcListView) jobs.findViewById(R.id.listview);
		waitForRows(list, 10);
		list.setSelection(9);
		waitForRows(list, 15);

		// The search matches only the twelve new ticket numbers, which page 10 then 12.
		type(jobs, R.id.editText, "GZ202701");
		click(jobs, R.id.device_search);
		waitForRows(list, 10);
		list.setSelection(9);
		waitForRows(list, 12);

		list.performItemClick(list.getChildAt(0), list.getPositionForView(list.getChildAt(0)), 0);
		Intent open = nextStarted(jobs, ReportedBarrierInfoActivity.class);
		assertTrue(open.getStringExtra("troubleId").startsWith("j"));
		assertEquals("tag", open.getStringExtra("tag"));

		backend.stop();
		click(jobs, R.id.device_search);
		// With the backend stopped, a search makes the list header show the refresh-failed text.
		waitUntil("the refresh to fail", () -> "刷新失败".equals(header(list)));
	}

	@Test
	public void openedPushOpensItsTicketForASignedInUser() {
		// The push stored for zhangwei supplies the ticket id and push type for the extras JSON.
		JsonObject push = backend.store.find("notifications", "alias", "zhangwei");
		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA,
				Json.obj("id", Json.str(push, "paramId"), "tranType", Json.str(push, "pushType")).toString());
		app.sendBroadcast(opened);
		// Broadcasts are delivered on the main looper, so idling it runs the receiver before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
		// Before sign-in the push is refused with the login-expired toast, and nothing is started.
		assertEquals("登录已过期", lastToast());
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		signIn("zhangwei", "zw123456");
		// Clearing the queue ensures that the next started activity comes from this broadcast, not
		// from sign-in.
		shadowOf(app).clearNextStartedActivities();
		app.sendBroadcast(opened);
		shadowOf(Looper.getMainLooper()).idle();
		ReportedBarrierInfoActivity info = launch(shadowOf(app).getNextStartedActivity());
		waitForText(info, "GZ20261201001");
		// The opened ticket shows repair, so zhangwei gets a full detail and not a read-only one.
		assertTrue(shown(info, R.id.info_btn_repair));
	}
}
