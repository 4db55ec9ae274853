package com.alvara.beautifulhair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ListView;

import com.alvara.beautifulhair.entity.MMDEntity;
import com.alvara.beautifulhair.home.HomeActivity;
import com.alvara.beautifulhair.selfie.SelfieActivity;
import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhairshop.R;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeActivityTest {
	/**
	 * For item 3 this gives id "3", u_name "u3" and content "post 3", each with praise "1" and
	 * comment "2". There is no pic or u_icon, so rows hide the picture and show the default head.
	 */
	private static final String POST = "{\"id\":\"%1$d\",\"u_name\":\"u%1$d\",\"content\":\"post %1$d\",\"praise\":\"1\",\"comment\":\"2\"}";

	@After
	public void tearDown() {
		// Stops the server after each test; Api.start also stops any earlier server.
		Api.stop();
	}

	/**
	 * Waits until the adapter holds exactly rows posts; with 0 it would never return, because the
	 * list must also not be empty.
	 */
	private static HomeActivity open(int rows) throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView list = Api.list(home, R.id.home_listview);
		Api.await(() -> Api.rows(list) == rows && !list.getAdapter().isEmpty());
		return home;
	}

	@Test
	public void browsePagesOfTwentyAndEmpty() throws Exception {
		// 25 posts: the first page holds 20 and leaves the foot view shown, and the second page
		// brings the last 5.
		Api.start(Api.items(25, POST), "", "");
		// Only create is run, so the loading view and its animation are checked before any answer
		// can reach the main looper.
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).create();
		HomeActivity home = controller.get();
		assertEquals(View.VISIBLE, home.findViewById(R.id.data_loading).getVisibility());
		assertTrue(((AnimationDrawable) home.findViewById(R.id.data_loading_img).getBackground()).isRunning());
		controller.start().resume().visible();
		ListView list = Api.list(home, R.id.home_listview);
		Api.await(() -> Api.rows(list) == 20);
		assertEquals(View.GONE, home.findViewById(R.id.data_loading).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.foot_view).getVisibility());
		// texts reads only rows that have views, so it checks the first two on screen.
		assertEquals(Arrays.asList("u1", "u2"), Api.texts(list, R.id.row_mmd_tv_name).subList(0, 2));
		assertEquals("post 1", Api.texts(list, R.id.row_mmd_tv_content).get(0));

		// The idle scroll state at the end of the list asks for the next page.
		Api.scrollToEnd(list);
		Api.await(() -> Api.rows(list) == 25);
		// The second page had 5 posts, fewer than 20, so the foot view hides.
		assertEquals(View.GONE, home.findViewById(R.id.foot_view).getVisibility());

		// With no posts, a new screen shows the empty view and its text.
		Api.start("", "", "");
		HomeActivity empty = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Api.await(() -> empty.findViewById(R.id.data_nodata).getVisibility() == View.VISIBLE);
		assertEquals("未找到美美哒！", Api.texts(empty.findViewById(R.id.data_nodata), R.id.error_nodata).get(0));
	}

	@Test
	public void refreshReloadsInPlaceAndRetryAfterError() throws Exception {
		Api.start(Api.items(3, POST), "", "");
		HomeActivity home = open(3);
		ListView list = Api.list(home, R.id.home_listview);

		// The server now holds 2 posts; the pull replaces the 3 rows with 2 rather than appending
		// to 5.
		Api.start(Api.items(2, POST), "", "");
		Api.pull(home, R.id.home_listview);
		Api.await(() -> Api.rows(list) == 2);

		// With the server down, the refresh fails and the error view shows.
		Api.stop();
		Api.pull(home, R.id.home_listview);
		Api.await(() -> home.findViewById(R.id.data_error).getVisibility() == View.VISIBLE);

		Api.start(Api.items(4, POST), "", "");
		// The retry empties the adapter and shows loading before the answer arrives.
		home.findViewById(R.id.error_cxjz).performClick();
		assertEquals(0, Api.rows(list));
		assertEquals(View.VISIBLE, home.findViewById(R.id.data_loading).getVisibility());
		Api.await(() -> Api.rows(list) == 4);
		assertEquals(View.GONE, home.findViewById(R.id.data_error).getVisibility());
	}

	@Test
	public void cameraOpensSelfieAndOkReloads() throws Exception {
		Api.start(Api.items(1, POST), "", "");
		HomeActivity home = open(1);
		home.findViewById(R.id.top_view_btn_right).performClick();
		// The camera button opens SelfieActivity for result 1200.
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(SelfieActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(1200, started.requestCode);

		Api.start(Api.items(2, POST), "", "");
		// A cancelled result leaves 1 row even though the server now holds 2.
		shadowOf(home).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		Api.settle();
		assertEquals(1, Api.rows(Api.list(home, R.id.home_listview)));
		// Only RESULT_OK reloads, so the list reaches the server's 2 posts.
		shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null);
		Api.await(() -> Api.rows(Api.list(home, R.id.home_listview)) == 2);
	}

	@Test
	public void backAsksBeforeExitAndCancelStays() throws Exception {
		Api.start("", "", "");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Api.backAsksAndCancelStays(home);
	}

	@Test
	public void otherScreensUpdatePraiseAndReload() throws Exception {
		// Three posts with ids 1, 2 and 2. The duplicate shows that setZanAndPl updates every row
		// with the changed id.
		Api.start(Api.items(2, POST) + "," + String.format(POST, 2), "", "");
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		ListView list = Api.list(home, R.id.home_listview);
		Api.await(() -> Api.rows(list) == 3);
		// The screen sets itself as Constants.homeActivity while it lives.
		assertSame(home, Constants.homeActivity);

		MMDEntity changed = new MMDEntity();
		changed.id = "2";
		changed.praise = "9";
		changed.comment = "7";
		Constants.homeActivity.setZanAndPl(changed);
		Api.settle();
		// Both rows with id 2 go from praise 1 and comment 2 to praise 9 and comment 7; row 1
		// keeps its values.
		assertEquals(Arrays.asList("1", "9", "9"), Api.texts(list, R.id.row_mmd_tv_praise));
		assertEquals(Arrays.asList("2", "7", "7"), Api.texts(list, R.id.row_mmd_tv_comment));

		Api.start(Api.items(5, POST), "", "");
		// reMMD shows loading at once and reloads the 5 posts now on the server.
		Constants.homeActivity.reMMD();
		assertEquals(View.VISIBLE, home.findViewById(R.id.data_loading).getVisibility());
		Api.await(() -> Api.rows(list) == 5);

		// Destroying the screen clears Constants.homeActivity.
		controller.pause().stop().destroy();
		assertNull(Constants.homeActivity);
	}
}
