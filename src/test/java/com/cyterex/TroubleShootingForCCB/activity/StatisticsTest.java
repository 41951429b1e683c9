/*
 * Checks the three rankings on the statistics screen against tickets in the backend store.
 * Organisations are shown in layout3, fault types in layout1 and maintenance providers in layout2.
 * Each ranking is shown as alternating name and count lines. The second test adds eight tickets to
 * show that entries are ordered by count and cut to five.
 */
package com.cyterex.TroubleShootingForCCB.activity;

import android.content.Intent;
import android.view.View;

import com.cyterex.TroubleShootingForCCB.AppTestCase;
import com.cyterex.TroubleShootingForCCB.R;

import org.junit.Test;

import java.util.concurrent.Callable;

import backend.Json;

/** J38: fault types, maintenance providers and organisations ranked by their tickets. */
public class StatisticsTest extends AppTestCase {

	@Test
	public void rankingsOfTheStoredTickets() {
		MainActivity main = signIn("lina", "ln123456");
		click(main, R.id.fragment1_statistics);
		StatisticsActivity statistics = launch(nextStarted(main, StatisticsActivity.class));
		// With only the stored tickets, 天河北路网点 leads with 3.
		waitForRows(statistics, R.id.layout3, "天河北路网点\n3\n");
		waitForRows(statistics, R.id.layout1, "显示故障\n1\n");
		waitForRows(statistics, R.id.layout2, "广电运通广州服务站\n2\n日立金融设备服务部\n1\n");
	}

	@Test
	public void onlyTheTopFiveInOrder() {
		// 东风路网点 gets three tickets and 体育西路网点 two, which gives six organisations in all. Of the
		// three with one ticket, 乙网点 is the one not shown.
		String[] orgs = { "东风路网点", "深南大道网点", "体育西路网点", "东风路网点", "甲网点", "乙网点", "体育西路网点", "东风路网点" };
		for (String org : orgs) {
			backend.store.insert("tickets", Json.obj("orgName", org, "deviceNo", "ATM-44030100101", "troubleTypeName", "通讯故障"));
		}
		signIn("lina", "ln123456");
		StatisticsActivity statistics = launch(new Intent(app, StatisticsActivity.class));
		waitForRows(statistics, R.id.layout3, "天河北路网点\n3\n东风路网点\n3\n体育西路网点\n2\n深南大道网点\n1\n甲网点\n1\n");
		// All eight new tickets are 通讯故障, so that type rises above 显示故障.
		waitForRows(statistics, R.id.layout1, "通讯故障\n8\n显示故障\n1\n");
		waitForRows(statistics, R.id.layout2, "日立金融设备服务部\n9\n广电运通广州服务站\n2\n");
	}

	/**
	 * Waits until the layout's text equals the expected rows, then returns the layout.
	 */
	private static View waitForRows(final StatisticsActivity statistics, final int layout, final String rows) {
		waitUntil(rows, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(statistics.findViewById(layout)).equals(rows);
			}
		});
		return statistics.findViewById(layout);
	}
}
