package com.alvara.beautifulhair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alvara.beautifulhair.utils.Constants;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.ApiServer;

/** Runs the API server stand-in for a test, and taps, pulls, scrolls and reads as a person would. */
public final class Api {
	private static ApiServer server;

	/** Starts the stand-in on a free port with these lists and points the app at it. */
	public static void start(String mmd, String orders, String sporders) throws Exception {
		stop();
		server = new ApiServer(0, "{\"mmd\":[" + mmd + "],\"orders\":[" + orders + "],\"sporders\":[" + sporders + "]}");
		Constants.URL = server.url();
	}

	/** The server goes down; the app still points at it. */
	public static void stop() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** n items from a format whose %1$d is the item's number, from 1. */
	public static String items(int n, String format) {
		StringBuilder s = new StringBuilder();
		for (int i = 1; i <= n; i++) {
			s.append(i > 1 ? "," : "").append(String.format(format, i));
		}
		return s.toString();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** Lets animations run to their end. */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	public static ListView list(Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** The data rows the list's adapter holds. */
	public static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** The texts of the shown views with this id under root, top to bottom. */
	public static List<String> texts(View root, int id) {
		List<String> texts = new ArrayList<>();
		if (root.getId() == id && root instanceof TextView) {
			texts.add(((TextView) root).getText().toString());
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return texts;
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The back key asks 是否确定退出; 取消 closes the dialog and the screen stays. */
	public static void backAsksAndCancelStays(Activity activity) {
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否确定退出", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}

	/** Pulls the list down from its top and lets go. */
	public static void pull(Activity activity, int id) {
		View view = activity.findViewById(id);
		touch(view, MotionEvent.ACTION_DOWN, 100, 10);
		for (int y = 60; y <= 900; y += 60) {
			touch(view, MotionEvent.ACTION_MOVE, 100, y);
		}
		touch(view, MotionEvent.ACTION_UP, 100, 900);
	}

	/** Scrolls the list to its end and stops there. */
	public static void scrollToEnd(ListView list) {
		for (int i = 0; i < 20; i++) {
			list.scrollListBy(2000);
		}
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	public static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}
}
