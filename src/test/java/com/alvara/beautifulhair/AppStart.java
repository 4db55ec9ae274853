package com.alvara.beautifulhair;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.alvara.beautifulhair.utils.Constants;
import com.alvara.beautifulhairshop.R;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import apiserver.ApiServer;

/**
 * The app's start (README): runs it in its host, Robolectric, against the API server stand-in with
 * stubs/sample-data.json, opens each launcher activity as Android would, lets it load and saves a
 * screenshot of it under target/. Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		// Port 0 lets the server take a free port; the sample file is read as UTF-8.
		ApiServer server = new ApiServer(0, new String(Files.readAllBytes(Paths.get("stubs/sample-data.json")), StandardCharsets.UTF_8));
		// RemoteUtils reads Constants.URL on each request, so it must be set before any activity
		// is built.
		Constants.URL = server.url();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
			Intent intent = new Intent(launcher).setClassName(info.activityInfo.packageName, info.activityInfo.name);
			// setup runs create, start, resume and visible, so the activity sends its first
			// request here.
			Activity activity = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent)
					.setup().get();
			// await idles the main looper, which lets the RemoteUtils callback run and hide the
			// loading view.
			Api.await(() -> activity.findViewById(R.id.data_loading).getVisibility() == View.GONE);
			View root = activity.getWindow().getDecorView();
			// The qualifiers give a 360dp by 640dp screen at xhdpi, which has two pixels per dp.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			// NATIVE graphics mode makes draw produce real pixels rather than an empty bitmap.
			root.draw(new Canvas(bitmap));
			// The name is the simple class name, so two launcher activities with the same simple
			// name write the same file.
			String file = "target/" + activity.getClass().getSimpleName() + ".png";
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("started " + info.activityInfo.name + ", screenshot " + file);
		}
		server.stop();
	}
}
