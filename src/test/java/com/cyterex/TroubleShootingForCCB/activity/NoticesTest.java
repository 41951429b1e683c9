/*
 * Tests the notification and announcement lists: each loads a first page of 10 and the rest on
 * scrolling, a row opens its ticket or notice, and a long press deletes a push after confirmation.
 * pageThrough is the shared paging step, and openFromGrid and text come from PersonalTest. Each
 * test seeds rows into backend.store, compares row texts against the order the backend returns,
 * then empties the table and refreshes to check that the list clears.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import static com.cyterex.TroubleShootingForCCB.activity.PersonalTest.openFromGrid;
import static com.cyterex.TroubleShootingForCCB.activity.PersonalTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.cyterex.TroubleShootingForCCB.AppTestCase;
import com.cyterex.TroubleShootingForCCB.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import backend.Json;
import zrc.widget.ZrcListView;

/** J29 notifications, J30 announcements: paged lists, a row opens its ticket or notice, a long press deletes a push. */
public class NoticesTest extends AppTestCase {

	/** Waits for the first page of 10 rows, scrolls to its end and waits for the whole list. */
	static void pageThrough(final ListView list, final int total) {
		waitUntil("the first page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The null check covers polls that run before the first reply sets the adapter.
				return list.getAdapter() != null && list.getAdapter().getCount() == 10;
			}
		});
		// Selecting row 9, the last of the first page, makes the list fetch the next page.
		list.setSelection(9);
		waitUntil("the next page", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == total;
			}
		});
	}

	@Test
	public void notificationsPageOpenTheirTicketAndDelete() {
		// Eleven pushes for the engineer join the one already seeded for him, which gives 12 rows;
		// another user's push is added only to prove it is not listed.
		for (int day = 1; day <= 11; day++) {
			backend.store.insert("notifications", Json.obj("alias", "zhangwei", "msg", "工单已验收" + day,
					"pushTime", String.format("2026-11-%02d 08:00:00", day), "pushType", 1, "paramId", "t3"));
		}
		backend.store.insert("notifications", Json.obj("alias", "zhaomin", "msg", "别人的通知", "pushTime", "2026-12-09 08:00:00"));
		MainActivity main = signIn("zhangwei", "zw123456");
		final NotificationActivity notifications = openFromGrid(main, 3, NotificationActivity.class);
		final ListView list = (ListView) notifications.findViewById(R.id.list_view);
		pageThrough(list, 12);
		assertEquals("您有新的工单待处理：GZ20261201001\n2026-12-01 09:20:00\n", texts(list.getAdapter().getView(0, null, list)));
		assertEquals("工单已验收1\n2026-11-01 08:00:00\n", texts(list.getAdapter().getView(11, null, list)));

		// The seeded push in row 0 opens its ticket t1.
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals("t1", nextStarted(notifications, ReportedBarrierInfoActivity.class).getStringExtra("troubleId"));

		// The id is read before the delete, since row 11, the oldest push, is the one removed.
		String oldest = backend.store.where("notifications", "msg", "工单已验收1").get(0).get("id").getAsString();
		list.getAdapter().getView(11, null, list).performLongClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认删除该条目吗", shadowOf(confirm).getMessage().toString());
		click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
		waitUntil("the row to go", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() == 11;
			}
		});
		assertEquals("删除成功", lastToast());
		// The delete must also remove the row from the store, not only from the list.
		assertNull(backend.store.find("notifications", "id", oldest));

		// Pushes deleted elsewhere leave a refresh with none: the list empties.
		backend.store.table("notifications").removeAll(backend.store.where("notifications", "alias", "zhangwei"));
		((ZrcListView) list).refresh();
		waitUntil("the list emptied", () -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void announcementsPageAndOneOpens() {
		// Ten published notices join two seeded ones that are shown, for 12 rows; the assertion on
		// the draft text checks that a draft is left out.
		for (int day = 1; day <= 10; day++) {
			backend.store.insert("notices", Json.obj("title", "十月公告" + day, "appContent", "内容" + day,
					"pushState", 1, "delState", 0, "createDate", String.format("2026-10-%02d 09:00:00", day)));
		}
		MainActivity main = signIn("lina", "ln123456");
		AnnouncementeActivity notices = openFromGrid(main, 2, AnnouncementeActivity.class);
		ListView list = (ListView) notices.findViewById(R.id.listview);
		pageThrough(list, 12);
		assertEquals("关于元旦期间设备巡检的通知\n2026-12-15 08:30:00\n", texts(list.getAdapter().getView(0, null, list)));
		assertEquals("故障处理流程调整说明\n2026-11-01 09:00:00\n", texts(list.getAdapter().getView(1, null, list)));
		assertFalse(texts(list).contains("草稿"));

		// Row 0, the newest notice, opens with its id g1.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent opened = nextStarted(notices, AnnouncementDetailsActivity.class);
		assertEquals("g1", opened.getStringExtra("id"));
		final AnnouncementDetailsActivity details = launch(opened);
		// The body loads asynchronously, so the test polls until its opening text appears.
		waitUntil("the notice", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(details, R.id.annoucenment_appContent).startsWith("元旦期间各网点自助设备每日巡检一次");
			}
		});
		assertEquals("关于元旦期间设备巡检的通知 2026-12-15 08:30:00",
				text(details, R.id.annoucenment_title) + " " + text(details, R.id.annoucenment_time));

		// Withdrawing every notice and refreshing must empty the list.
		backend.store.table("notices").clear();
		((ZrcListView) list).refresh();
		waitUntil("the withdrawn notices gone", () -> list.getAdapter().getCount() == 0);
	}
}
