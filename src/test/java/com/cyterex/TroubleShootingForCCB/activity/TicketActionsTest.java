/*
 * Runs each ticket action from the detail screen ReportedBarrierInfoActivity. Each test checks
 * three effects: the return to the detail with result 3, the ticket's fields in the backend store,
 * and the newest processing record and push. A ticket's state is set by editing its stored
 * JsonObject directly. The test then signs in as the user whose buttons are needed, opens the
 * ticket with openTicket and starts the action screen with startFrom. Handlers installed with
 * backend.on replace a service's reply to produce empty, refused or non-JSON answers.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import backend.Json;
import zrc.widget.ZrcListView;

/** J6 ticket detail and its actions J7 to J13, each from the detail's button and back to the detail. */
public class TicketActionsTest extends TicketTestCase {

	/** t2 as the reporter's dispatch gave it to zhangwei: waiting for his appointment. */
	private void dispatchedToZhangwei() {
		// Edits the stored ticket in place, so the backend sees the change without any request.
		// The ticket is put at step 3, the customer appointment, with u1 as handler and engineer.
		JsonObject t2 = ticket("t2");
		t2.addProperty("curNodeSort", 3);
		t2.addProperty("activityId", "act3");
		t2.addProperty("activityName", "客户预约");
		t2.addProperty("dealUserId", "u1");
		t2.addProperty("dealUserName", "张伟");
		t2.addProperty("engineerId", "u1");
	}

	private JsonObject lastRecord(String troubleId) {
		// Records come in insertion order, so the last one is the newest action. A ticket with no
		// records makes get throw.
		List<JsonObject> records = backend.store.where("records", "troubleId", troubleId);
		return records.get(records.size() - 1);
	}

	private JsonObject lastPush() {
		// Same as lastRecord, but over all notifications regardless of ticket.
		List<JsonObject> pushes = backend.store.table("notifications");
		return pushes.get(pushes.size() - 1);
	}

	/** Picks a row of the list dialog a screen shows. */
	private static void pick(final String name) {
		// List dialogs may show before their rows arrive. The wait therefore needs a showing
		// dialog that holds pop_lv and a row with the name; that row is then clicked with its
		// adapter position.
		waitUntil("a list with " + name, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.pop_lv) != null
						&& withText(dialog.findViewById(R.id.pop_lv), name) != null;
			}
		});
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.pop_lv);
		TextView row = withText(list, name);
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	@Test
	public void detailShowsTheTicketItsPhotosAndItsHandlersActions() {
		// One entry in fileList should become exactly one child of photo_layout.
		ticket("t1").add("fileList", JsonParser.parseString("[{\"filePath\":\"/upload/t1.jpg\",\"fileType\":\"picture\"}]"));
		signIn("zhangwei", "zw123456");
		ReportedBarrierInfoActivity info = openTicket("t1", null);
		String shown = texts(info.findViewById(R.id.info_layout));
		// The whole detail text is the failure message, so a failure shows what was on screen.
		assertTrue(shown, shown.contains("当前环节\n维修\n") && shown.contains("设备编号\nATM-44010100101\n")
				&& shown.contains("预约时间\n2026-12-02 10:00\n") && shown.contains("无更换配件"));
		assertTrue(shown(info, R.id.photo_layout));
		assertEquals(1, ((LinearLayout) info.findViewById(R.id.photo_layout)).getChildCount());
		// The buttons are checked only after the history text containing 客户预约 has appeared.
		waitForText(info, "客户预约");
		// As handler of t1 in the repair step, zhangwei gets these six actions and none of
		// dispatch, appointment, close or acceptance.
		for (int id : new int[] { R.id.info_btn_update_appointment, R.id.info_btn_parts, R.id.info_btn_repair,
				R.id.info_btn_transfer, R.id.info_btn_record, R.id.info_btn_assign }) {
			assertTrue(shown(info, id));
		}
		assertFalse(shown(info, R.id.info_btn_dispatch) || shown(info, R.id.info_btn_appointment)
				|| shown(info, R.id.info_btn_close) || shown(info, R.id.info_btn_acceptance));

		// Opening with a tag gives a read-only view in which repair and transfer are hidden.
		ReportedBarrierInfoActivity readOnly = openTicket("t1", "tag");
		assertFalse(shown(readOnly, R.id.info_btn_repair) || shown(readOnly, R.id.info_btn_transfer));
	}

	@Test
	public void dispatchPicksAnEngineerFromPagedCandidates() {
		// Ten engineers in 天河支行, plus those already stored, make 12 candidates, which page 10 then
		// 12.
		for (int i = 0; i < 10; i++) {
			backend.store.insert("users", Json.obj("id", "e" + i, "loginName", "e" + i, "name", "工程师" + i,
					"maintainArea", "天河支行", "roleData", JsonParser.parseString("[{\"roleType\":\"2\"}]")));
		}
		signIn("lina", "ln123456");
		ReportedBarrierInfoActivity info = openTicket("t2", null);
		PersonListActivity people = startFrom(info, R.id.info_btn_dispatch, PersonListActivity.class);
		ListView list = (ListView) people.findViewById(R.id.list_view);
		waitForRows(list, 10);
		list.setSelection(9);
		waitForRows(list, 12);
		// A refresh that the server refuses keeps the candidates.
		List<JsonObject> tickets = backend.store.table("tickets");
		int at = tickets.indexOf(ticket("t2"));
		JsonObject t2 = tickets.remove(at);
		((ZrcListView) list).refresh();
		waitUntil("the refusal", () -> "故障单不存在".equals(lastToast()));
		tickets.add(at, t2);
		assertEquals(12, list.getAdapter().getCount());
		list.setSelection(11);
		waitForText(people, "张伟");
		// The click goes to the name's grandparent view, and right then confirms the choice.
		click(((View) withText(list, "张伟").getParent().getParent()));
		click(people, R.id.right);
		returned(people, info, 3);

		// Dispatch makes zhangwei the handler, hides dispatch, writes a 派单给 record and pushes to
		// his alias.
		waitForText(info, "当前处理人\n张伟\n");
		assertFalse(shown(info, R.id.info_btn_dispatch));
		assertEquals("u1", Json.str(ticket("t2"), "dealUserId"));
		assertEquals("派单给张伟", Json.str(lastRecord("t2"), "msg"));
		assertEquals("zhangwei", Json.str(lastPush(), "alias"));
		assertEquals("您有新的工单待客户预约：GZ20261205002", Json.str(lastPush(), "msg"));
	}

	@Test
	public void appointmentIsSentThenUpdated() {
		dispatchedToZhangwei();
		signIn("zhangwei", "zw123456");
		ReportedBarrierInfoActivity info = openTicket("t2", null);
		CustomerReservationActivity reservation = startFrom(info, R.id.info_btn_appointment, CustomerReservationActivity.class);
		// The address field comes filled before anything is typed, and confirming keeps it.
		assertEquals("天河北路8号网点自助区", texts(reservation.findViewById(R.id.customerreservation_edittextaddress)).trim());
		click(reservation, R.id.right);
		returned(reservation, info, 3);
		waitForText(info, "当前环节\n维修\n");
		// Sending the appointment moves t2 from step 3 to 4. Updating it later keeps step 4 and
		// adds a 修改预约 record.
		assertEquals(4, Json.num(ticket("t2"), "curNodeSort"));
		assertEquals("天河北路8号网点自助区", Json.str(ticket("t2"), "appointAddress"));

		reservation = startFrom(info, R.id.info_btn_update_appointment, CustomerReservationActivity.class);
		type(reservation, R.id.customerreservation_edittextaddress, "天河北路8号网点二楼");
		click(reservation, R.id.right);
		returned(reservation, info, 3);
		waitForText(info, "天河北路8号网点二楼");
		assertEquals(4, Json.num(ticket("t2"), "curNodeSort"));
		assertEquals("修改预约", Json.str(lastRecord("t2"), "type"));
	}

	@Test
	public void sendBackReturnsTheTicketToItsDispatcher() {
		dispatchedToZhangwei();
		signIn("zhangwei", "zw123456");
		ReportedBarrierInfoActivity info = openTicket("t2", null);
		MissionBackActivity back = startFrom(info, R.id.info_btn_back, MissionBackActivity.class);
		// Waits for the back screen's first reply before submitting.
		waitForReply();
		click(back, R.id.right);
		// An empty reason is refused with a toast before any request.
		assertEquals("请先输入退回原因！", lastToast());
		type(back, R.id.et_text, "不属于本人维护区域");
		click(back, R.id.right);
		returned(back, info, 3);
		waitForText(info, "当前环节\n派单\n");
		assertFalse(shown(info, R.id.info_btn_appointment));
		// t2 returns to u2, lina, who also gets the push.
		assertEquals("u2", Json.str(ticket("t2"), "dealUserId"));
		assertEquals("不属于本人维护区域", Json.str(lastRecord("t2"), "msg"));
		assertEquals("lina", Json.str(lastPush(), "alias"));
	}

	@Test
	public void sendBackStaysOpenWhenThereIsNoNodeOrTheReplyIsNoAnswer() {
		dispatchedToZhangwei();
		// An empty node list leaves nowhere to send the ticket back to, so submitting leaves t2 at
		// step 3.
		backend.on("workflow/getBackNode.do", call -> Json.ok(new JsonArray()));
		signIn("zhangwei", "zw123456");
		ReportedBarrierInfoActivity info = openTicket("t2", null);
		MissionBackActivity back = startFrom(info, R.id.info_btn_back, MissionBackActivity.class);
		waitForReply();
		type(back, R.id.et_text, "不属于本人维护区域");
		click(back, R.id.right);
		waitForReply();
		assertEquals(3, Json.num(ticket("t2"), "curNodeSort"));
		// A non-JSON reply shows the submit-failed toast, and the screen stays open.
		backend.on("workflow/sendBackNode.do", call -> "<html>502 Bad Gateway</html>");
		click(back, R.id.right);
		waitForReply();
		assertEquals("提交失败，请稍后再试", lastToast());
		assertFalse(back.isFinishing());
	}

	@Test
	public void closeWithAReasonPickedBeforeTheReasonsArrived() {
		signIn("lina", "ln123456");
		ReportedBarrierInfoActivity info = openTicket("t2", null);
		MissionOffActivity off;
		// The screen is started and its reason row tapped while the test holds the store's
		// monitor, so the tap comes before the close reasons arrive. pick then waits for the list.
		synchronized (backend.store) {
			off = startFrom(info, R.id.info_btn_close, MissionOffActivity.class);
			off.findViewById(R.id.layout).performClick();
		}
		pick("误报");
		assertEquals("误报", ((TextView) off.findViewById(R.id.textview)).getText().toString());
		type(off, R.id.et_text, "网点人员操作失误");
		click(off, R.id.right);
		returned(off, info, 3);
		waitForText(info, "关闭原因\n误报：网点人员操作失误\n");
		// Closing moves t2 to step 8 and hides the close button. The shown reason joins the picked
		// type and the note with a full-width colon.
		assertEquals(8, Json.num(ticket("t2"), "curNodeSort"));
		assertFalse(shown(info, R.id.info_btn_close));
	}

	@Test
	public void transferGivesTheTicketBackForAnotherDispatch() {
		signIn("zhangwei", "zw123456");
		ReportedBarrierInfoActivity info = openTicket("t1", null);
		MissionOffActivity off = startFrom(info, R.id.info_btn_transfer, MissionOffActivity.class);
		type(off, R.id.et_text, "需要厂家工程师处理");
		click(off, R.id.right);
		returned(off, info, 3);
		waitForText(info, "当前处理人\n李娜\n");
		// Transfer returns t1 from step 4 to step 2, with lina as handler, a 转单 record and a
		// dispatch push.
		assertEquals(2, Json.num(ticket("t1"), "curNodeSort"));
		assertEquals("转单", Json.str(lastRecord("t1"), "type"));
		assertEquals("您有新的工单待派单：GZ20261201001", Json.str(lastPush(), "msg"));
	}

	@Test
	public void closeReasonsLoadAgainAfterARefusalAndTransferWithNoNodeStays() {
		// The one-element array lets the lambda count calls. The first findCloseType call gets
		// code 0 with a message, and every later call gets the stored close types.
		int[] calls = {0};
		backend.on("workflow/findCloseType.do", call -> calls[0]++ == 0 ? Json.obj("code", 0, "msg", "请稍后再试")
				: Json.ok(Json.obj("closeType", Json.of(backend.store.table("closeTypes")))));
		// An empty reassigned-node list leaves the transfer with nowhere to go, so the screen
		// stays open and t1 stays at step 4.
		backend.on("workflow/getReassignedNode.do", call -> Json.ok(new JsonArray()));
		signIn("zhangwei", "zw123456");
		ReportedBarrierInfoActivity info = openTicket("t1", null);
		MissionOffActivity off = startFrom(info, R.id.info_btn_transfer, MissionOffActivity.class);
		type(off, R.id.et_text, "需要厂家工程师处理");
		click(off, R.id.right);
		waitForReply();
		assertFalse(off.isFinishing());
		assertEquals(4, Json.num(ticket("t1"), "curNodeSort"));

		// Signing in again switches to lina in the same test. Her first reason load is refused
		// with the toast, and tapping the row loads the reasons again so 误报 can be picked.
		signIn("lina", "ln123456");
		info = openTicket("t2", null);
		off = startFrom(info, R.id.info_btn_close, MissionOffActivity.class);
		waitForReply();
		assertEquals("请稍后再试", lastToast());
		click(off, R.id.layout);
		pick("误报");
	}

	@Test
	public void repairCompletionSendsTheTicketToAcceptance() {
		signIn("zhangwei", "zw123456");
		ReportedBarrierInfoActivity info = openTicket("t1", null);
		RepaircompletionActivity repair = startFrom(info, R.id.info_btn_repair, RepaircompletionActivity.class);
		// Confirming with nothing chosen is refused first for the missing fault type. The three
		// pickers are then filled in order.
		click(repair, R.id.right);
		assertEquals("请选择故障类型", lastToast());
		click(repair, R.id.repaircompletion_linearlayout1);
		pick("机械故障");
		click(repair, R.id.repaircompletion_linearlayout2);
		pick("吞卡");
		click(repair, R.id.repaircompletion_linearlayout3);
		pick("部件磨损");
		type(repair, R.id.repaircompletion_edittext, "更换读卡器皮带");
		click(repair, R.id.right);
		returned(repair, info, 3);
		waitForText(info, "故障类型\n机械故障\n故障原因\n部件磨损\n维修说明\n更换读卡器皮带\n");
		// Completion moves t1 from step 4 to 5, hands it to u2 and pushes an acceptance notice.
		assertEquals(5, Json.num(ticket("t1"), "curNodeSort"));
		assertEquals("u2", Json.str(ticket("t1"), "dealUserId"));
		assertEquals("您有新的工单待验收评价：GZ20261201001", Json.str(lastPush(), "msg"));
	}

	@Test
	public void signInAndOutRecordsOfTheTicket() {
		signIn("zhangwei", "zw123456");
		ReportedBarrierInfoActivity info = openTicket("t1", null);
		click(info, R.id.info_btn_assign);
		MoreAssignActivity assigns = launch(nextStarted(info, MoreAssignActivity.class));
		final ListView list = (ListView) assigns.findViewById(R.id.listview);
		// t1 has one assignment record, and its 等待配件 text appears once loaded.
		waitForRows(list, 1);
		waitForText(assigns, "等待配件");
	}

	@Test
	public void processingRecordPagesThroughTheTicketsRecords() {
		// Nine extra records for t1 make the history page 10 then 13 rows. Each createDate is
		// built as 0 plus the index, which is valid while the index stays below 10.
		for (int i = 0; i < 9; i++) {
			backend.store.insert("records", Json.obj("troubleId", "t1", "nodeSort", 4, "activityName", "维修",
					"userId", "u1", "userName", "张伟", "type", "备注", "msg", "检查第" + i + "次", "createDate", "2026-12-03 0" + i + ":00:00"));
		}
		signIn("zhangwei", "zw123456");
		ReportedBarrierInfoActivity info = openTicket("t1", null);
		waitForText(info, "检查第0次");
		click(info, R.id.info_btn_record);
		ProcessingDetailsActivity records = launch(nextStarted(info, ProcessingDetailsActivity.class));
		ZrcListView list = (ZrcListView) records.findViewById(R.id.listview);
		waitForRows(list, 10);
		list.setSelection(9);
		waitForRows(list, 13);
		list.setSelection(12);
		waitForText(records, "正在进行中...");
		// the step in progress, on a row the list reused, shows no other step's type and opinion
		View current = list.getChildAt(list.getChildCount() - 1);
		// The last laid-out child, after scrolling to row 12, is the step in progress.
		assertTrue(texts(current).contains("正在进行中..."));
		assertEquals(View.GONE, current.findViewById(R.id.processingdetails_type).getVisibility());
		assertEquals(View.GONE, current.findViewById(R.id.processingdetails_msg).getVisibility());
	}
}
