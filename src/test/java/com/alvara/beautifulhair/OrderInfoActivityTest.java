/*
 * Tests OrderInfoActivity, which shows one order. The order comes either as a Serializable
 * "entity" extra or, when the intent has "push" set, is fetched by its "id" extra through the Api
 * helper. Constants.entityUser.is_admin decides whether the technician sections and the accept and
 * cancel buttons appear. Those buttons send the change to the server, and the tests expect
 * RESULT_OK only after the server accepts it. The last test checks that each of PayOkActivity's
 * three buttons finishes it, with the matching result.
 */
package com.alvara.beautifulhair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alvara.beautifulhair.entity.OrderEntity;
import com.alvara.beautifulhair.entity.UserEntity;
import com.alvara.beautifulhair.order.OrderInfoActivity;
import com.alvara.beautifulhair.order.PayOkActivity;
import com.alvara.beautifulhair.order.SpOrderActivity;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhairshop.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderInfoActivityTest {
	/**
	 * This is the only order the helper serves in these tests: id 7, pending status 1, price 268.
	 */
	private static final String ORDER = "{\"id\":\"7\",\"status\":\"1\",\"u_name\":\"王女士\",\"s_title\":\"烫发\",\"price\":\"268\"}";

	@Before
	public void setUp() {
		// Reset before every test so that each test sets is_admin itself.
		Constants.entityUser = new UserEntity();
	}

	@After
	public void tearDown() {
		Api.stop();
	}

	private static OrderInfoActivity open(OrderEntity entity) {
		// The entity goes straight into the intent, so opening this way makes no request.
		Intent intent = new Intent().putExtra("entity", entity);
		return Robolectric.buildActivity(OrderInfoActivity.class, intent).setup().get();
	}

	private static OrderEntity order(String id, String status) {
		// Only id and status are set. Every other field stays null unless a test fills it in.
		OrderEntity entity = new OrderEntity();
		entity.id = id;
		entity.status = status;
		return entity;
	}

	@Test
	public void showsOrderWithTechnicianForAdminOnly() {
		Constants.entityUser.is_admin = "1";
		OrderEntity entity = order("5", "3");
		entity.u_name = "王女士";
		entity.s_title = "烫发";
		entity.t_name = "Tony";
		// A level of "3" is expected to show stars one to three and hide star four.
		entity.t_level = "3";
		entity.price = "268";
		entity.pay_number = "P001";
		entity.phone = "13800000001";
		entity.sub_time = "2026-12-18 10:00";
		entity.number = "2";
		// Status "3" is not pending, so even an admin gets no accept button. The null remark shows
		// as 无.
		OrderInfoActivity activity = open(entity);
		assertEquals("订单详情", Api.text(activity, R.id.top_view_title));
		assertEquals("王女士", Api.text(activity, R.id.order_info_tv_name));
		assertEquals("服务项目：烫发", Api.text(activity, R.id.order_info_tv_server));
		assertEquals("Tony", Api.text(activity, R.id.order_info_tv_tname));
		assertEquals("￥ 268", Api.text(activity, R.id.order_info_tv_price));
		assertEquals("P001", Api.text(activity, R.id.order_info_tv_ordernum));
		assertEquals("13800000001", Api.text(activity, R.id.order_info_tv_phone));
		assertEquals("2026-12-18 10:00", Api.text(activity, R.id.order_info_tv_time));
		assertEquals("2", Api.text(activity, R.id.order_info_tv_pnum));
		assertEquals("无", Api.text(activity, R.id.order_info_tv_beizhu));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.order_info_ly_t1).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.order_info_iv_star3).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.order_info_iv_star4).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.order_info_ib_status).getVisibility());

		Constants.entityUser.is_admin = "0";
		entity.remark = "要短一点";
		// The same entity is reopened for a customer. The remark now shows, and both technician
		// sections are hidden.
		OrderInfoActivity user = open(entity);
		assertEquals("要短一点", Api.text(user, R.id.order_info_tv_beizhu));
		assertEquals(View.GONE, user.findViewById(R.id.order_info_ly_t1).getVisibility());
		assertEquals(View.GONE, user.findViewById(R.id.order_info_ly_t2).getVisibility());
	}

	@Test
	public void pushLoadsOrderByIdOrCloses() throws Exception {
		Api.start("", ORDER, "");
		// With "push" set, the activity ignores "entity" and looks the order up by id. It fills
		// the views once the served order with id 7 comes back.
		Intent push = new Intent().putExtra("push", true).putExtra("id", "7");
		OrderInfoActivity activity = Robolectric.buildActivity(OrderInfoActivity.class, push).setup().get();
		Api.await(() -> Api.text(activity, R.id.order_info_tv_name).equals("王女士"));
		assertEquals("￥ 268", Api.text(activity, R.id.order_info_tv_price));

		// The same intent is reused. putExtra replaces id 7 with 8, which the served body does not
		// contain, so the activity finishes with a not-found toast.
		push.putExtra("id", "8");
		OrderInfoActivity missing = Robolectric.buildActivity(OrderInfoActivity.class, push).setup().get();
		Api.await(missing::isFinishing);
		assertEquals("未找到预约订单！", ShadowToast.getTextOfLatestToast());

		Api.stop();
		// With the helper stopped, the lookup fails, and the activity finishes with the
		// network-failure toast instead.
		OrderInfoActivity down = Robolectric.buildActivity(OrderInfoActivity.class, push).setup().get();
		Api.await(down::isFinishing);
		assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adminAcceptsOrCancelsPendingOrder() throws Exception {
		Constants.entityUser.is_admin = "1";
		Api.start("", ORDER, "");
		OrderInfoActivity activity = open(order("7", "1"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.order_info_ib_status).getVisibility());
		activity.findViewById(R.id.order_info_ib_status).performClick();
		// A successful accept hides both status buttons and sets RESULT_OK.
		Api.await(() -> activity.findViewById(R.id.order_info_ib_status).getVisibility() == View.GONE);
		assertEquals(View.GONE, activity.findViewById(R.id.order_info_ib_status2).getVisibility());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

		// The entity passed in still says status 1, so both buttons show. The server's answer
		// decides the outcome, and the failure keeps the buttons and leaves the result canceled.
		OrderInfoActivity again = open(order("7", "1")); // the order is no longer pending on the server
		again.findViewById(R.id.order_info_ib_status2).performClick();
		Api.await(() -> "订单不是待接单状态，不能修改".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, again.findViewById(R.id.order_info_ib_status2).getVisibility());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
	}

	@Test
	public void payOkButtons() {
		// To home finishes with OK. To orders also starts SpOrderActivity. The top-left button
		// finishes as canceled.
		PayOkActivity home = Robolectric.buildActivity(PayOkActivity.class).setup().get();
		assertEquals("支付完成", Api.text(home, R.id.top_view_title));
		home.findViewById(R.id.payok_ib_tohome).performClick();
		assertTrue(home.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());

		PayOkActivity orders = Robolectric.buildActivity(PayOkActivity.class).setup().get();
		orders.findViewById(R.id.payok_ib_toorder).performClick();
		assertEquals(SpOrderActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
		assertTrue(orders.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(orders).getResultCode());

		PayOkActivity back = Robolectric.buildActivity(PayOkActivity.class).setup().get();
		back.findViewById(R.id.top_view_btn_left).performClick();
		assertTrue(back.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
	}
}
