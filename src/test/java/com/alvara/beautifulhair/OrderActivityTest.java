/*
 * Drives OrderActivity under Robolectric against order lists that the Api helper serves from its
 * second argument. Each test resets Constants.entityUser so that is_admin alone picks the admin or
 * customer view. A test opens the activity, waits for the expected row count, then clicks tabs,
 * rows, row buttons and error views, and asserts on texts, visibilities, toasts and started
 * activities. The helper is stopped after every test. Stopping it inside a test is how that test
 * makes the next request fail.
 */
package com.alvara.beautifulhair;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvara.beautifulhair.entity.OrderEntity;
import com.alvara.beautifulhair.entity.UserEntity;
import com.alvara.beautifulhair.order.OrderActivity;
import com.alvara.beautifulhair.order.OrderInfoActivity;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhairshop.R;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderActivityTest {
	/** An order of number %1$d in status S, its customer c%1$d. */
	private static String order(String status) {
		// The template is filled by String.format, so number 3 gives id "3", price "83" and u_name
		// "c3". This is why Api.items(3, ...) rows later read ￥81..￥83 and c1..c3.
		return "{\"id\":\"%1$d\",\"status\":\"" + status + "\",\"price\":\"8%1$d\",\"u_name\":\"c%1$d\",\"s_title\":\"剪发\"}";
	}

	@Before
	public void setUp() {
		// A fresh user per test keeps an is_admin set by an earlier test from leaking. Tests that
		// never set it get the customer tab labels.
		Constants.entityUser = new UserEntity();
	}

	@After
	public void tearDown() {
		// Stops the helper after every test, so the next test starts with nothing being served.
		Api.stop();
	}

	private static OrderActivity open(int rows) throws Exception {
		OrderActivity activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
		// Callers pass the size of the first page, not the whole body. For example, 22 orders
		// still wait for 20 rows.
		Api.await(() -> Api.rows(Api.list(activity, R.id.order_listview)) == rows);
		return activity;
	}

	@Test
	public void adminTabsPageByTwenty() throws Exception {
		Constants.entityUser.is_admin = "1";
		// This gives 22 pending orders numbered 1..22, plus one status-4 order numbered 99 that
		// only the second tab should list.
		String orders = Api.items(22, order("1")) + "," + String.format(order("4"), 99);
		Api.start("", orders, "");
		OrderActivity activity = open(20);
		ListView list = Api.list(activity, R.id.order_listview);
		assertEquals("待处理", Api.text(activity, R.id.order_tv_tab1));
		assertEquals("已处理", Api.text(activity, R.id.order_tv_tab2));
		// The footer stays visible because more rows exist than the 20 on the first page.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.foot_view).getVisibility());
		// Page 2 fails while the server is down; the next scroll to the end asks for page 2 again.
		Api.stop();
		Api.scrollToEnd(list);
		Api.await(() -> activity.findViewById(R.id.data_error).getVisibility() == View.VISIBLE);
		Api.start("", orders, "");
		Api.scrollToEnd(list);
		// 22 rows means the retried page 2 appended the 2 remaining orders to the first 20 rather
		// than replacing them.
		Api.await(() -> Api.rows(list) == 22);

		// The tab label turns red and the loading view shows before the second tab's data arrives.
		// Only order 99 passes that tab, and its status 4 reads 完成.
		activity.findViewById(R.id.order_ly_tab2).performClick();
		assertEquals(Color.parseColor("#ff5d5d"), ((TextView) activity.findViewById(R.id.order_tv_tab2)).getCurrentTextColor());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.data_loading).getVisibility());
		Api.await(() -> Api.rows(list) == 1);
		assertEquals(Collections.singletonList("c99"), Api.texts(list, R.id.row_order_tv_title));
		assertEquals(Collections.singletonList("完成"), Api.texts(list, R.id.row_order_tv_status));
	}

	@Test
	public void userTabsEmptyErrorAndRetry() throws Exception {
		// With every body empty, the first load ends in the no-data view, which carries the
		// customer's message.
		Api.start("", "", "");
		OrderActivity activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
		assertEquals("待服务", Api.text(activity, R.id.order_tv_tab1));
		assertEquals("服务完成", Api.text(activity, R.id.order_tv_tab2));
		Api.await(() -> activity.findViewById(R.id.data_nodata).getVisibility() == View.VISIBLE);
		assertEquals("您还没有订单！", Api.text(activity, R.id.error_nodata));

		Api.stop();
		// The helper is down, so the reload from the no-data button fails into the error view. The
		// retry button below then loads once the helper serves two orders again.
		activity.findViewById(R.id.error_nodata_btn).performClick();
		Api.await(() -> activity.findViewById(R.id.data_error).getVisibility() == View.VISIBLE);
		Api.start("", Api.items(2, order("2")), "");
		activity.findViewById(R.id.error_cxjz).performClick();
		Api.await(() -> Api.rows(Api.list(activity, R.id.order_listview)) == 2);
		// Two rows are fewer than one page, so the footer is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.foot_view).getVisibility());

		Api.start("", Api.items(3, order("2")), "");
		Api.pull(activity, R.id.order_listview);
		// 3 rows rather than 2 + 3 = 5 shows that pulling to refresh replaces the list instead of
		// appending to it.
		Api.await(() -> Api.rows(Api.list(activity, R.id.order_listview)) == 3);
	}

	@Test
	public void adminRowsAcceptCancelAndShowFailure() throws Exception {
		Constants.entityUser.is_admin = "1";
		Api.start("", Api.items(3, order("1")), "");
		OrderActivity activity = open(3);
		ListView list = Api.list(activity, R.id.order_listview);
		// Admin rows put the label and the amount into one price view. Compare the customer rows,
		// which split them.
		assertEquals(Arrays.asList("金额 ￥81", "金额 ￥82", "金额 ￥83"), Api.texts(list, R.id.row_order_tv_price));
		assertEquals(Arrays.asList("待接单", "待接单", "待接单"), Api.texts(list, R.id.row_order_tv_status));

		// List children are offset by one from the order rows. Child 2 holds order 2, whose status
		// is the second one in the list.
		list.getChildAt(2).findViewById(R.id.row_order_iv_status2).performClick(); // accept order 2
		Api.await(() -> Api.texts(list, R.id.row_order_tv_status).equals(Arrays.asList("待接单", "待服务", "待接单")));
		assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.row_order_iv_status2).getVisibility());

		list.getChildAt(1).findViewById(R.id.row_order_iv_status).performClick(); // cancel order 1
		// Cancelling removes order 1's row outright. The remaining rows shift, so child 2 now
		// holds c3.
		Api.await(() -> Api.texts(list, R.id.row_order_tv_title).equals(Arrays.asList("c2", "c3")));

		// The server now reports order 3 with status 2. Accepting it is expected to fail with the
		// not-pending toast and leave both rows in place.
		Api.start("", String.format(order("2"), 3), ""); // order 3 was taken elsewhere
		list.getChildAt(2).findViewById(R.id.row_order_iv_status2).performClick();
		Api.await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("订单不是待接单状态，不能修改", ShadowToast.getTextOfLatestToast());
		assertEquals(2, Api.rows(list));
	}

	@Test
	public void userRowsShowPriceWithoutButtons() throws Exception {
		Api.start("", Api.items(1, order("1")), "");
		OrderActivity activity = open(1);
		ListView list = Api.list(activity, R.id.order_listview);
		// Customer rows split the label and the amount across two views and hide both action
		// buttons.
		assertEquals(Collections.singletonList("金额"), Api.texts(list, R.id.row_order_tv_price));
		assertEquals(Collections.singletonList("￥81"), Api.texts(list, R.id.row_order_tv_price2));
		assertEquals(View.GONE, list.findViewById(R.id.row_order_iv_status).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.row_order_iv_status2).getVisibility());
	}

	@Test
	public void tapOpensDetailsAndOkReloads() throws Exception {
		Api.start("", Api.items(2, order("1")), "");
		OrderActivity activity = open(2);
		ListView list = Api.list(activity, R.id.order_listview);
		// Position 2 is order 2. The activity is started for a result, and its extra "entity"
		// carries that order.
		list.performItemClick(list.getChildAt(2), 2, 2);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(OrderInfoActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("2", ((OrderEntity) started.intent.getSerializableExtra("entity")).id);

		Api.start("", Api.items(3, order("1")), "");
		// An OK result puts the list back into the loading view and reloads it, now from the
		// three-order body.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.data_loading).getVisibility());
		Api.await(() -> Api.rows(list) == 3);
	}

	@Test
	public void backAsksBeforeExitAndCancelStays() throws Exception {
		Api.start("", "", "");
		OrderActivity activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
		// The helper performs the back-press check on this activity.
		Api.backAsksAndCancelStays(activity);
	}
}
