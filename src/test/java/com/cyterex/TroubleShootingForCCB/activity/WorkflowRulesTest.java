package com.cyterex.TroubleShootingForCCB.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyterex.TroubleShootingForCCB.R;

import org.junit.Test;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import backend.Json;

/** The workflow rules the ticket screens rest on: who may act, the node order, to-do versus done. */
public class WorkflowRulesTest extends TicketTestCase {

	/** Posts a form to the backend replacement as the app does; key, value pairs. */
	private JsonObject post(String path, String... form) throws Exception {
		StringBuilder body = new StringBuilder();
		// form is read two strings at a time, so it must hold an even number. With an odd count
		// the last key reads past the end and throws.
		for (int i = 0; i < form.length; i += 2) {
			// Only values are URL-encoded and keys go in as written; for example ("loginName", "a
			// b") becomes "loginName=a+b".
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		// Every path is relative to the mobile API root under the backend's base address.
		HttpURLConnection http = (HttpURLConnection) new URL(backend.base() + "WarnProject/mobile/" + path).openConnection();
		// Enabling output makes the connection send a body, which turns the request into a POST.
		http.setDoOutput(true);
		OutputStream out = http.getOutputStream();
		out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		out.close();
		// Reading the stream carries out the request; an error status throws an IOException here
		// instead of returning JSON.
		InputStream in = http.getInputStream();
		return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	private String session(String loginName, String password) throws Exception {
		return Json.str(post("login/login.do", "loginName", loginName, "pwd", password), "sessionId");
	}

	private String counts(String session) throws Exception {
		JsonObject data = post("workflow/countUserTaskNum.do", "sessionId", session).getAsJsonObject("data");
		// Gives, for example, "1/2" for one ticket to do and two done.
		return Json.str(data, "toDoNum") + "/" + Json.str(data, "doneNum");
	}

	private String next(String session, String troubleId, String... more) throws Exception {
		// The activityId is read from the store at call time, so the request always claims the
		// node the ticket is at now. Extra pairs are added as string properties.
		JsonObject json = Json.obj("troubleId", troubleId, "activityId", Json.str(ticket(troubleId), "activityId"));
		for (int i = 0; i < more.length; i += 2) {
			json.addProperty(more[i], more[i + 1]);
		}
		return Json.str(post("workflow/sendNextNode.do", "sessionId", session, "paramJson", json.toString()), "msg");
	}

	@Test
	public void onlyTheHandlerMayActAndOnlyAtTheNodeHeSaw() throws Exception {
		String zhaomin = session("zhaomin", "zm123456");
		String zhangwei = session("zhangwei", "zw123456");
		// This account is not t1's current handler, so it is refused before any node check.
		assertEquals("您不是该工单的当前处理人", next(zhaomin, "t1"));
		// The handler claims act3 while t1 is at a later node, so the request is refused as
		// already handled.
		assertEquals("工单已被处理，请刷新后再试", Json.str(post("workflow/sendNextNode.do", "sessionId", zhangwei,
				"paramJson", "{\"troubleId\":\"t1\",\"activityId\":\"act3\"}"), "msg"));
		// A send-back from act4 may only go to a node that getBackNode lists, and the next check
		// shows act3 is the only one.
		assertEquals("不能退回到该环节", Json.str(post("workflow/sendBackNode.do", "sessionId", zhangwei,
				"troubleId", "t1", "formActivityId", "act4", "toActivityId", "act2", "type", "1"), "msg"));
		assertEquals("act3", Json.str(post("workflow/getBackNode.do", "sessionId", zhangwei, "activityId", "act4")
				.getAsJsonArray("data").get(0).getAsJsonObject(), "nodeId"));
		String lina = session("lina", "ln123456");
		assertEquals("请选择维修工程师", next(lina, "t2", "userId", "u2"));
		// A session id the server does not know gets code -1.
		assertEquals(-1, Json.num(post("workflow/findTroubleInfo.do", "sessionId", "stale", "troubleId", "t1"), "code"));

		signIn("zhaomin", "zm123456");
		ReportedBarrierInfoActivity info = openTicket("t1", null);
		waitForText(info, "正在进行中...");
		// A user who is not the handler sees the ticket in progress and only the record button.
		assertFalse(shown(info, R.id.info_btn_repair) || shown(info, R.id.info_btn_transfer));
		assertTrue(shown(info, R.id.info_btn_record));
	}

	@Test
	public void ticketPassesTheNodesInOrderBetweenToDoAndDone() throws Exception {
		String lina = session("lina", "ln123456");
		String zhangwei = session("zhangwei", "zw123456");
		assertEquals("1/2", counts(lina));
		assertEquals("1/1", counts(zhangwei));

		// Dispatching t2 moves one item from the dispatcher's to-do to done and adds one to the
		// engineer's to-do.
		assertEquals("提交成功", next(lina, "t2", "userId", "u1", "isEngineer", "1"));
		assertEquals("0/3", counts(lina));
		assertEquals("2/1", counts(zhangwei));
		assertEquals("您不是该工单的当前处理人", next(lina, "t2"));
		// The appointment advances t2 to node 4, and the repair form that follows hands it back
		// for acceptance.
		next(zhangwei, "t2", "appointTime", "2026-12-18 09:00", "appointAddress", "自助区");
		assertEquals(4, Json.num(ticket("t2"), "curNodeSort"));
		next(zhangwei, "t2", "troubleTypeCode", "T01", "phenomenonCode", "P03", "reasonCode", "R01");
		assertEquals("1/2", counts(lina));
		assertEquals("1/2", counts(zhangwei));
		assertEquals("卡钞", Json.str(ticket("t2"), "phenomenonName"));
		next(lina, "t2", "acceptanceRateDes", "满意");

		// After acceptance the ticket is at node 6 with no handler and an evaluation time, and
		// nobody can send it on.
		JsonObject t2 = ticket("t2");
		assertEquals(6, Json.num(t2, "curNodeSort"));
		assertEquals("", Json.str(t2, "dealUserId"));
		assertFalse(Json.str(t2, "evaluateTime").isEmpty());
		assertEquals("0/3", counts(lina));
		assertEquals("提交 派单 预约 维修完成 验收 lina zhangwei lina", history("t2"));
		assertEquals("您不是该工单的当前处理人", next(lina, "t2"));
	}

	/** What was done on a ticket since it was reported, and to whom it was pushed, in order. */
	private String history(String troubleId) {
		StringBuilder out = new StringBuilder();
		// Record types come first and push aliases after, each in store order. trim drops the
		// trailing space.
		for (JsonObject record : backend.store.where("records", "troubleId", troubleId)) {
			out.append(Json.str(record, "type")).append(' ');
		}
		for (JsonObject push : backend.store.where("notifications", "paramId", troubleId)) {
			out.append(Json.str(push, "alias")).append(' ');
		}
		return out.toString().trim();
	}
}
