/*
 * Tests SpOrderActivity, which lists package orders that the Api helper serves from its third
 * argument. It covers paging, pull to refresh, the no-data and error views, and the retry button.
 * It also covers the verify-code panel that sends a code and reloads the list, and opening an
 * order in SpOrderInfoActivity, whose used label depends on the order's status. The helper is
 * stopped after every test.
 */
package com.alvara.beautifulhair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alvara.beautifulhair.entity.SpOrderEntity;
import com.alvara.beautifulhair.order.SpOrderActivity;
import com.alvara.beautifulhair.order.SpOrderInfoActivity;
import com.alvara.beautifulhairshop.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SpOrderActivityTest {
	/**
	 * The template is filled per order number. Number 1 gives title 套餐1, price 91 and a 12-digit
	 * verify number ending in 11. Numbers 1 and 2 yield the verify numbers and end times asserted
	 * below.
	 */
	private static final String SPORDER = "{\"s_title\":\"套餐%1$d\",\"m_name\":\"美美发型屋\",\"price\":\"9%1$d\",\"s_price\":\"9%1$d\","
			+ "\"verify_number\":\"12345678901%1$d\",\"status\":\"2\",\"s_description\":\"洗护\",\"pay_number\":\"S%1$d\","
			+ "\"pay_time\":\"2026-12-10\",\"end_time\":\"2027-01-3%1$d\"}";

	@After
	public void tearDown() {
		// Stops the helper after every test, so the next test starts with nothing being served.
		Api.stop();
	}

	private static SpOrderActivity open(int rows) throws Exception {
		SpOrderActivity activity = Robolectric.buildActivity(SpOrderActivity.class).setup().get();
		Api.await(() -> Api.rows(Api.list(activity, R.id.sporder_listview)) == rows);
		return activity;
	}

	@Test
	public void listPagesRefreshesAndRetries() throws Exception {
		Api.start("", "", Api.items(22, SPORDER));
		// 22 orders fill a first page of 20. Scrolling to the end loads the remaining 2.
		SpOrderActivity activity = open(20);
		ListView list = Api.list(activity, R.id.sporder_listview);
		assertEquals("限时抢购", Api.text(activity, R.id.top_view_title));
		assertEquals("套餐1", Api.texts(list, R.id.row_sporder_tv_title).get(0));
		assertEquals("￥ 91", Api.texts(list, R.id.row_sporder_tv_price).get(0));
		// The 12-digit verify number is shown in groups of four, each followed by a space, so the
		// text ends in a space.
		assertEquals("1234 5678 9011 ", Api.texts(list, R.id.row_sporder_tv_num).get(0));
		assertEquals("2027-01-31", Api.texts(list, R.id.row_sporder_tv_time).get(0));
		Api.scrollToEnd(list);
		Api.await(() -> Api.rows(list) == 22);

		Api.start("", "", "");
		// Pulling with an empty body replaces the list with the no-data view and this activity's
		// own message.
		Api.pull(activity, R.id.sporder_listview);
		Api.await(() -> activity.findViewById(R.id.data_nodata).getVisibility() == View.VISIBLE);
		assertEquals("暂时没有订单！", Api.text(activity, R.id.error_nodata));

		Api.stop();
		// With the helper down, the refresh fails into the error view. The retry button then loads
		// the single order once the helper serves it.
		Api.pull(activity, R.id.sporder_listview);
		Api.await(() -> activity.findViewById(R.id.data_error).getVisibility() == View.VISIBLE);
		Api.start("", "", Api.items(1, SPORDER));
		activity.findViewById(R.id.error_cxjz).performClick();
		Api.await(() -> Api.rows(list) == 1);
	}

	@Test
	public void verifyCodePanel() throws Exception {
		Api.start("", "", Api.items(2, SPORDER));
		SpOrderActivity activity = open(2);
		View panel = activity.findViewById(R.id.sporder_ly_bg);
		EditText code = (EditText) activity.findViewById(R.id.sporder_et_yanzheng);
		// The top-right text button opens the code panel.
		activity.findViewById(R.id.top_view_textbtn_right).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());

		// Confirming with an empty field only raises a toast. No progress dialog appears, and the
		// panel stays open.
		activity.findViewById(R.id.sporder_tv_yzok).performClick();
		assertEquals("请输入验证码!", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog()); // nothing sent: no progress dialog
		assertEquals(View.VISIBLE, panel.getVisibility());

		// This is order 1's verify number. Success hides the panel, clears the field and reloads
		// the list.
		code.setText("123456789011");
		activity.findViewById(R.id.sporder_tv_yzok).performClick();
		Api.await(() -> "发送成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals("", code.getText().toString());
		Api.await(() -> Api.rows(Api.list(activity, R.id.sporder_listview)) == 2);

		activity.findViewById(R.id.top_view_textbtn_right).performClick();
		code.setText("123456789011"); // now used
		// The server now rejects the used code, and the panel stays open with the code still in
		// it.
		activity.findViewById(R.id.sporder_tv_yzok).performClick();
		Api.await(() -> "该验证码已使用或已失效".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, panel.getVisibility());

		// Cancel hides the panel and clears the field. Tapping the panel's own background also
		// hides it.
		activity.findViewById(R.id.sporder_tv_yzcancel).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals("", code.getText().toString());
		activity.findViewById(R.id.top_view_textbtn_right).performClick();
		panel.performClick();
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void tapOpensPackageOrderDetails() throws Exception {
		Api.start("", "", Api.items(2, SPORDER));
		SpOrderActivity activity = open(2);
		ListView list = Api.list(activity, R.id.sporder_listview);
		// Child 2 is order 2, whose details should open in SpOrderInfoActivity.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SpOrderInfoActivity.class.getName(), intent.getComponent().getClassName());

		// The started intent is used as-is to open the details, so the values come from the
		// "entity" extra it carries.
		SpOrderInfoActivity info = Robolectric.buildActivity(SpOrderInfoActivity.class, intent).setup().get();
		assertEquals("套餐2", Api.text(info, R.id.sporder_info_tv_title));
		assertEquals("美美发型屋", Api.text(info, R.id.sporder_info_tv_name));
		assertEquals("￥ 92", Api.text(info, R.id.sporder_info_tv_price));
		assertEquals("1234 5678 9012 ", Api.text(info, R.id.sporder_info_tv_num));
		// Status "2" reads 未使用. The loop below maps "3" and "9" to 已使用 and 已失效.
		assertEquals("未使用", Api.text(info, R.id.sporder_info_tv_used));
		assertEquals("洗护", Api.text(info, R.id.sporder_info_tv_content));
		assertEquals("S2", Api.text(info, R.id.sporder_info_tv_ordernum));
		assertEquals("2026-12-10", Api.text(info, R.id.sporder_info_tv_ctime));
		assertEquals("2027-01-32", Api.text(info, R.id.sporder_info_tv_etime));

		SpOrderEntity entity = (SpOrderEntity) intent.getSerializableExtra("entity");
		String[] shown = new String[2];
		String[] statuses = {"3", "9"};
		for (int i = 0; i < 2; i++) {
			// The one entity is reused, with only its status changed before each reopen.
			entity.status = statuses[i];
			Intent other = new Intent().putExtra("entity", entity);
			shown[i] = Api.text(Robolectric.buildActivity(SpOrderInfoActivity.class, other).setup().get(), R.id.sporder_info_tv_used);
		}
		assertEquals(Arrays.asList("已使用", "已失效"), Arrays.asList(shown));
	}
}
