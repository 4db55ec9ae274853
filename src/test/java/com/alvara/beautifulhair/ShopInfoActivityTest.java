/*
 * Opens ShopInfoActivity with a ShopEntity built in code. It checks the header, the services grid
 * laid out three to a row, the comments with their selected stars, and the AMap camera and marker.
 * It also checks the call confirmation, recentring from the address row, collapsing and expanding
 * the header by touch, and where taps on services and the comments title lead. Heights and drag
 * offsets are in pixels, converted from dp through DP.
 */
package com.alvara.beautifulhair;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alvara.beautifulhair.entity.CommentEntity;
import com.alvara.beautifulhair.entity.ShopEntity;
import com.alvara.beautifulhair.entity.ShopServerEntity;
import com.alvara.beautifulhair.entity.SpMechanicEntity;
import com.alvara.beautifulhair.shop.CommentActivity;
import com.alvara.beautifulhair.shop.MechanicActivity;
import com.alvara.beautifulhair.shop.ShopInfoActivity;
import com.alvara.beautifulhair.shop.SpMechanicInfoActivity;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhairshop.R;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShopInfoActivityTest {
	/** dp to px at xhdpi */
	private static final int DP = 2;

	/** A shop with services v1..vN (v1 of type "2") and comments of levels 2 and 5 when asked. */
	private static ShopInfoActivity open(int services, boolean comments) {
		ShopEntity shop = new ShopEntity();
		shop.id = "s1";
		shop.name = "美美发型屋";
		shop.phone = "13800000000";
		shop.address = "人民路1号";
		shop.lat = "31.23";
		shop.lon = "121.47";
		shop.comment_count = "12";
		// Only v1 gets type "2". The service test shows v1 opening the mechanic list and v2
		// opening the details.
		for (int i = 1; i <= services; i++) {
			ShopServerEntity server = new ShopServerEntity();
			server.id = "v" + i;
			server.title = "服务" + i;
			server.type = i == 1 ? "2" : "1";
			shop.server.add(server);
		}
		// The loop runs only when comments is true, and then twice. It adds one level-2 comment
		// and one level-5 comment.
		for (int i = 0; comments && i < 2; i++) {
			CommentEntity comment = new CommentEntity();
			comment.u_name = "客人" + i;
			comment.level = i == 0 ? "2" : "5";
			shop.comment.add(comment);
		}
		// The shop reaches the activity only as the "entity" extra, so these tests make no
		// request.
		return Robolectric.buildActivity(ShopInfoActivity.class, new Intent().putExtra("entity", shop)).setup().get();
	}

	private static int headerHeight(ShopInfoActivity activity) {
		// Reads the height from the layout params, in pixels, as the activity set it.
		return activity.findViewById(R.id.shop_info_ly_up).getLayoutParams().height;
	}

	/** A drag from (x, 200) to (x, toY) in the view. */
	private static void drag(View view, float x, float toY) {
		// The move and the up both land on toY. A toY of 200 is therefore a tap with no movement.
		Api.touch(view, MotionEvent.ACTION_DOWN, x, 200);
		Api.touch(view, MotionEvent.ACTION_MOVE, x, toY);
		Api.touch(view, MotionEvent.ACTION_UP, x, toY);
		Api.settle();
	}

	private static String selectedStars(View row) {
		String stars = "";
		for (int id : new int[] {R.id.row_comment_iv_star1, R.id.row_comment_iv_star2, R.id.row_comment_iv_star3,
				R.id.row_comment_iv_star4, R.id.row_comment_iv_star5}) {
			// Gives "*" for each selected star and "." otherwise, so level 2 reads "**...".
			stars += row.findViewById(id).isSelected() ? "*" : ".";
		}
		return stars;
	}

	@Test
	public void showsShopServicesCommentsAndMap() {
		ShopInfoActivity activity = open(4, true);
		assertEquals("美美发型屋", Api.text(activity, R.id.top_view_title));
		assertEquals("查看更多12条评论", Api.text(activity, R.id.shop_info_tv_comment_num));
		assertEquals("13800000000", Api.text(activity, R.id.shop_info_tv_phone));
		assertEquals("13800000000", Api.text(activity, R.id.shop_info_tv_phone2));
		assertEquals("人民路1号", Api.text(activity, R.id.shop_info_tv_address));

		ViewGroup services = (ViewGroup) activity.findViewById(R.id.shop_info_ly_server);
		assertEquals(2, services.getChildCount()); // ceil(4 / 3) rows of three
		// The first cell of each row holds services 1 and 4, and the third cell holds service 3
		// and an empty name on the last row.
		assertEquals(Arrays.asList("服务1", "服务4"), Api.texts(services, R.id.row_server_tv_name1));
		assertEquals(Arrays.asList("服务3", ""), Api.texts(services, R.id.row_server_tv_name3));
		View lastRow = services.getChildAt(1);
		// The spare cells of the last row are INVISIBLE, not GONE, so the visible cell keeps its
		// place.
		assertEquals(View.VISIBLE, lastRow.findViewById(R.id.row_server_ly_1).getVisibility());
		assertEquals(View.INVISIBLE, lastRow.findViewById(R.id.row_server_ly_2).getVisibility());
		assertEquals(View.INVISIBLE, lastRow.findViewById(R.id.row_server_ly_3).getVisibility());

		ViewGroup comments = (ViewGroup) activity.findViewById(R.id.shop_info_ly_comment_main);
		assertEquals(Arrays.asList("客人0", "客人1"), Api.texts(comments, R.id.row_comment_tv_name));
		assertEquals("**...", selectedStars(comments.getChildAt(0)));
		assertEquals("*****", selectedStars(comments.getChildAt(1)));
		assertEquals(View.GONE, activity.findViewById(R.id.shop_info_tv_nodata).getVisibility());

		AMap map = ((MapView) activity.findViewById(R.id.shop_info_map)).getMap();
		CameraPosition camera = map.getCameraPosition();
		assertEquals(31.23, camera.target.latitude, 1e-5);
		assertEquals(121.47, camera.target.longitude, 1e-5);
		// The camera is expected on the shop's lat and lon at zoom 18, with exactly one marker.
		assertEquals(18f, camera.zoom, 0f);
		assertEquals(1, map.getMapScreenMarkers().size());

		ShopInfoActivity bare = open(0, false);
		assertEquals(View.VISIBLE, bare.findViewById(R.id.shop_info_tv_nodata).getVisibility());
		// With no services and no comments, the header is just the 100dp strip, and the no-data
		// text shows.
		assertEquals(100 * DP, headerHeight(bare));
		assertEquals(Constants.width, bare.findViewById(R.id.shop_info_ly_up).getLayoutParams().width);
	}

	@Test
	public void phoneRowAsksThenCalls() {
		ShopInfoActivity activity = open(1, false);
		activity.findViewById(R.id.shop_info_ly_phone).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否确定拨打13800000000", shadowOf(dialog).getMessage().toString());
		// Confirming the dialog is what starts the ACTION_CALL to the shop's number.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Api.settle();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000000", call.getDataString());
	}

	@Test
	public void addressRowMovesMapBackToShop() {
		ShopInfoActivity activity = open(1, false);
		AMap map = ((MapView) activity.findViewById(R.id.shop_info_map)).getMap();
		// The camera is moved away first, so the assertions show the address row brought it back
		// to the shop at zoom 18.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.0, 120.0), 10));
		activity.findViewById(R.id.shop_info_ly_address).performClick();
		assertEquals(31.23, map.getCameraPosition().target.latitude, 1e-5);
		assertEquals(18f, map.getCameraPosition().zoom, 0f);
	}

	@Test
	public void headerCollapsesExpandsAndSnapsBack() {
		ShopInfoActivity activity = open(4, false);
		// Two service rows of 80dp plus the 100dp strip make 260dp, which is 520px. Four services
		// need ceil(4 / 3) = 2 rows.
		int full = (2 * 80 + 100) * DP;
		assertEquals(full, headerHeight(activity));
		View background = activity.findViewById(R.id.shop_info_iv_bg);
		View icon = activity.findViewById(R.id.shop_info_iv_icon);

		drag(background, 100, 200); // a tap
		// A tap on the background collapses the header to the strip and switches from the second
		// info panel to the first.
		assertEquals(100 * DP, headerHeight(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.shop_info_ly_info).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.shop_info_ly_info2).getVisibility());

		// 50dp is short of the 80dp threshold.
		drag(icon, 10, 200 + 50 * DP); // short of 80dp: back to the strip
		assertEquals(100 * DP, headerHeight(activity));
		// 40dp alone is below 80dp, though 50 + 40 = 90 would pass. The header staying collapsed
		// shows each drag is measured from its own down point.
		drag(icon, 10, 200 + 40 * DP); // the earlier short drag is not added to this one
		assertEquals(100 * DP, headerHeight(activity));
		// A 90dp drag from the icon passes 80dp and expands the header back to its full height.
		drag(icon, 10, 200 + 90 * DP); // past 80dp: expands
		assertEquals(full, headerHeight(activity));
		assertEquals(View.VISIBLE, background.getVisibility());

		View panel = activity.findViewById(R.id.shop_info_ly_info2); // touched beside the last service
		// Both an upward and a downward 30dp drag on the expanded panel leave the height at full.
		drag(panel, 600, 200 - 30 * DP); // a drag snaps back
		assertEquals(full, headerHeight(activity));
		drag(panel, 600, 200 + 30 * DP);
		assertEquals(full, headerHeight(activity));
		drag(panel, 600, 200); // a tap on the panel collapses
		assertEquals(100 * DP, headerHeight(activity));
		drag(icon, 10, 200); // a tap on the icon expands
		assertEquals(full, headerHeight(activity));
	}

	@Test
	public void serviceOpensMechanicsOrServiceDetails() {
		ShopInfoActivity activity = open(2, false);
		View row = ((ViewGroup) activity.findViewById(R.id.shop_info_ly_server)).getChildAt(0);
		// Cell 1 is v1, of type "2", which opens MechanicActivity with the shop id and the service
		// id.
		row.findViewById(R.id.row_server_ly_1).performClick();
		Intent mechanics = shadowOf(activity).getNextStartedActivity();
		assertEquals(MechanicActivity.class.getName(), mechanics.getComponent().getClassName());
		assertEquals("s1", mechanics.getStringExtra("m_id"));
		assertEquals("v1", mechanics.getStringExtra("service_id"));

		// Cell 2 is v2, of type "1", which opens SpMechanicInfoActivity with an entity carrying
		// the shop name and that service.
		row.findViewById(R.id.row_server_ly_2).performClick();
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(SpMechanicInfoActivity.class.getName(), details.getComponent().getClassName());
		SpMechanicEntity entity = (SpMechanicEntity) details.getSerializableExtra("entity");
		assertEquals("美美发型屋", entity.name);
		assertEquals("服务2", entity.serverEntity.title);
	}

	@Test
	public void commentsTitleOpensComments() {
		ShopInfoActivity activity = open(0, true);
		// The comments title opens CommentActivity and passes the shop id as "id".
		activity.findViewById(R.id.shop_info_ly_comment_title).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("s1", intent.getStringExtra("id"));
	}
}
