/*
 * Exercises the spare-parts screens through the backend's store. It browses from brand to module,
 * type and part lists down to a part's detail, opens the part card from PartsSelectActivity, and
 * pages the brand and module lists. Lists are awaited by polling their joined text with waitUntil.
 * clickRow waits for a row, clicks it and returns the intent of the next started screen, which the
 * test then passes to launch. Later steps change the store or stop the backend, then refresh a
 * ZrcListView to check the empty and failed states.
 */
package com.cyterex.TroubleShootingForCCB.activity.SpareParts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyterex.TroubleShootingForCCB.AppTestCase;
import com.cyterex.TroubleShootingForCCB.R;
import com.cyterex.TroubleShootingForCCB.activity.MainActivity;
import com.cyterex.TroubleShootingForCCB.activity.PartsSelectActivity;
import com.cyterex.TroubleShootingForCCB.activity.SparepartsDetailsActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import backend.Json;
import zrc.widget.ZrcListView;

/** J20: the spare-parts tab, the catalogue it opens (modules, types, parts, a part's detail) and the part card. */
public class SparePartsTest extends AppTestCase {

	@Test
	public void browseFromBrandToAPartsDetail() throws Exception {
		MainActivity main = signIn("zhangwei", "zw123456");
		click(main, R.id.btn_002);
		// Brands are listed in zrclistview on the main window's spare-parts tab. The default of
		// true in getBooleanExtra makes a missing isSelect extra fail this check.
		Intent intent = clickRow(main, (ListView) main.findViewById(R.id.zrclistview), "广电运通", SparePartsInfo1Activity.class);
		assertFalse(intent.getBooleanExtra("isSelect", true));

		Activity modules = launch(intent);
		// waitForRows compares the whole list text, each text ending in a newline as the expected
		// strings show. Row order and row count therefore both matter.
		waitForRows(modules, "出钞模块\n读卡模块\n");
		Activity types = launch(clickRow(modules, "出钞模块", SparePartsInfo2Activity.class));
		waitForRows(types, "皮带\n滚轮\n");
		// Browsing shows every branch's stock of the type; a part with a serial number shows it, one without its stock.
		final Activity parts = launch(clickRow(types, "皮带", SparePartsInfo3Activity.class));
		waitForRows(parts, "出钞模块皮带\n广电运通(GRG-H22N)\n序列号：\nGRG-CDM-B01\n所在分行：\n广州分行\n"
				+ "出钞通道皮带\n广电运通(GRG-H22N)\n序列号：\nGRG-CDM-B07\n所在分行：\n深圳分行\n");
		// The picture arrives after the rows. A BitmapDrawable on the first row's image marks that
		// it has loaded.
		waitUntil("the part's picture", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View row = ((ListView) parts.findViewById(R.id.list_view)).getChildAt(0);
				return ((ImageView) row.findViewById(R.id.circleimageview)).getDrawable() instanceof BitmapDrawable;
			}
		});
		// A part that lost its picture shows the default one, also on the row that showed the picture.
		backend.store.find("spareParts", "id", "p1").addProperty("picture", "");
		((ZrcListView) parts.findViewById(R.id.list_view)).refresh();
		// After p1's picture is blanked in the store and the list refreshed, the first row must
		// switch back to the default image, whose bitmap is 48 pixels wide.
		waitUntil("the default picture", () -> ((BitmapDrawable) ((ImageView) ((ListView) parts.findViewById(R.id.list_view))
				.getChildAt(0).findViewById(R.id.circleimageview)).getDrawable()).getBitmap().getWidth() == 48);

		// The detail must show name with code, serial number, stock note, the model it fits and
		// the branch, in that order.
		final Activity detail = launch(clickRow(parts, "出钞模块皮带", SparePartsDetail.class));
		waitUntil("the part's details", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(detail.findViewById(R.id.layout)).equals("名称\n出钞模块皮带(B01)\n序列号\nGRG-CDM-B01\n备货\n整机断电后更换\n"
						+ "适用\n广电运通(GRG-H22N)\n所在分行\n广州分行\n");
			}
		});

		// With the backend stopped, refreshing the module list makes its header show the
		// refresh-failed text.
		backend.stop();
		final ZrcListView list = (ZrcListView) modules.findViewById(R.id.list_view);
		list.refresh();
		waitUntil("the failed refresh", () -> "刷新失败".equals(header(list)));
	}

	@Test
	public void thePartCardFromThePartsListShowsThePicture() {
		// The list ends at 21 rows, seven more than are inserted here, so three pages are needed:
		// 10, 20, then 21.
		for (int i = 1; i <= 14; i++) {
			backend.store.insert("spareParts", Json.obj("id", "x" + i, "spareName", "测试件" + i, "picture", "/upload/x.png"));
		}
		signIn("zhangwei", "zw123456");
		Activity list = launch(new Intent(app, PartsSelectActivity.class));
		final ListView rows = (ListView) list.findViewById(R.id.listview);
		// Each page of 10 parts comes as the end of the list is reached.
		for (final int count : new int[] { 10, 20, 21 }) {
			// Each poll scrolls to the last row to ask for the next page, then checks the count.
			// The adapter may still be null before the first page arrives.
			waitUntil(count + " parts", () -> {
				rows.setSelection(rows.getCount() - 1);
				return rows.getAdapter() != null && rows.getAdapter().getCount() == count;
			});
		}
		// Scrolling back near the top brings the 读卡器 row into view. row() only searches children
		// that are laid out.
		rows.setSelection(2);
		waitUntil("读卡器", rowShown(list, R.id.listview, "读卡器"));
		// Clicking the row's picture opens the card for part p3.
		click(row((ListView) list.findViewById(R.id.listview), "读卡器").findViewById(R.id.circleimageview));
		Intent intent = nextStarted(list, SparepartsDetailsActivity.class);
		assertEquals("p3", intent.getStringExtra("id"));

		final Activity card = launch(intent);
		// The card's picture loads asynchronously, and the wait ends once the image holds a bitmap
		// 64 pixels wide.
		waitUntil("the picture", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Drawable picture = ((ImageView) card.findViewById(R.id.pareparts_imageview)).getDrawable();
				return picture instanceof BitmapDrawable && ((BitmapDrawable) picture).getBitmap().getWidth() == 64;
			}
		});
		// The ten fields are joined by single spaces in layout order, so a failure shows the whole
		// card at once.
		assertEquals("BJ-0003 读卡器 三协 CR-330 广电运通 GRG-H68N 2600.00 12% 3 IC/磁条复合读卡器",
				text(card, R.id.text_name) + " " + text(card, R.id.text_name1) + " " + text(card, R.id.text_name2) + " "
						+ text(card, R.id.text_name3) + " " + text(card, R.id.text_name4) + " " + text(card, R.id.text_name5)
						+ " " + text(card, R.id.text_name6) + " " + text(card, R.id.text_name7) + " "
						+ text(card, R.id.text_name8) + " " + text(card, R.id.edit_fault));

		// An emptied table refreshes to zero rows. A refresh with the backend stopped then shows
		// the no-response toast, and textview stays hidden.
		backend.store.table("spareParts").clear();
		((ZrcListView) rows).refresh();
		waitUntil("no parts", () -> rows.getAdapter().getCount() == 0);
		backend.stop();
		((ZrcListView) rows).refresh();
		waitUntil("the failed refresh", () -> "服务器没有响应".equals(lastToast()));
		assertFalse(list.findViewById(R.id.textview).isShown());
	}

	/** Load-more asks for the next page each time the end of the list is reached, until a page comes back empty. */
	@Test
	public void theBrandsAndModulesPageOnUntilTheLastPage() {
		// Each pass adds a part with its own module under 测试品牌, and a bare part with its own
		// brand.
		for (int i = 1; i <= 21; i++) {
			backend.store.insert("spareParts", Json.obj("id", "x" + i, "spareName", "测试件" + i, "moduleId", "X" + i,
					"moduleName", "测试模块" + i, "typeCode", "XT" + i, "typeName", "测试类型", "deviceBrand", "测试品牌",
					"inventory", "1", "orgCode", "440100000"));
			backend.store.insert("spareParts", Json.obj("id", "y" + i, "deviceBrand", "品牌" + i));
		}
		MainActivity main = signIn("zhangwei", "zw123456");
		click(main, R.id.btn_002);
		// The brand list grows to 10, 20, then 25. That total is the 21 numbered brands, 测试品牌 and
		// the brands already stored.
		pageOn((ListView) main.findViewById(R.id.zrclistview), 10, 20, 25);
		Activity modules = launch(new Intent(app, SparePartsInfo1Activity.class).putExtra("deviceBrand", "测试品牌"));
		final ListView list = (ListView) modules.findViewById(R.id.list_view);
		// Modules of 测试品牌 page 10, 20, then 21, and the last row is the 21st module, so the final
		// one-row page is appended in order.
		pageOn(list, 10, 20, 21);
		assertTrue(texts(list).endsWith("测试模块21\n"));
	}

	/**
	 * Waits for each count in turn. Every poll scrolls to the last row so that the list keeps
	 * asking for more.
	 */
	private static void pageOn(final ListView list, int... counts) {
		for (final int count : counts) {
			waitUntil(count + " rows", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					list.setSelection(list.getCount() - 1);
					return list.getCount() == count;
				}
			});
		}
	}

	/** Clicks the row of a list that shows the text, and returns the intent that starts the next screen. */
	public static Intent clickRow(Activity activity, String text, Class<?> next) {
		return clickRow(activity, (ListView) activity.findViewById(R.id.list_view), text, next);
	}

	/**
	 * Waits until the text appears in the list, finds the laid-out child holding it, and clicks it
	 * with its adapter position. The item listener therefore gets the right row even after
	 * scrolling.
	 */
	static Intent clickRow(Activity activity, final ListView list, final String text, Class<?> next) {
		waitUntil(text, rowShown(activity, list.getId(), text));
		View row = row(list, text);
		list.performItemClick(row, list.getPositionForView(row), 0);
		return nextStarted(activity, next);
	}

	/**
	 * Searches only the children currently laid out. A row that is scrolled off screen is not
	 * found and raises AssertionError.
	 */
	public static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + text);
	}

	/**
	 * Looks the view up by id on every call, so the condition reads the list as it is at that
	 * moment.
	 */
	public static Callable<Boolean> rowShown(final Activity activity, final int list, final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(activity.findViewById(list)).contains(text);
			}
		};
	}

	private static void waitForRows(final Activity activity, final String rows) {
		waitUntil(rows, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return texts(activity.findViewById(R.id.list_view)).equals(rows);
			}
		});
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
