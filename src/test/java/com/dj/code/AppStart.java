package com.dj.code;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start in its host, Robolectric (README: `mvn -q test -Dtest=AppStart`): it creates
 * brainApplication, opens Welcome and follows it (GuideActivity on the first run, then ShouYe)
 * against the stand-in server, prints the visible text of the screen and saves target/shouye.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		Activity screen = open(Welcome.class);
		while (!(screen instanceof ShouYe)) {
			Class<? extends Activity> next = Class.forName(started().getComponent().getClassName()).asSubclass(Activity.class);
			System.out.println("-> " + next.getSimpleName());
			screen = open(next);
			if (screen instanceof GuideActivity) {
				screen.findViewById(R.id.guide_start).performClick();
			}
		}
		settle();
		System.out.println(text(screen));
		View root = screen.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap png = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(png));
		File file = new File("target/shouye.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			png.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved: " + file.getAbsolutePath());
	}
}
