package com.solvito.wdc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.solvito.wdc.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (mvn test -Dtest=StartApp): launches the app as the launcher does, with the
 * backend stand-in running, follows the first run to the home screen, prints what it shows and
 * saves a screenshot to target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppHarness {

	@Test
	public void start() throws Exception {
		updateCheck(true);
		MainActivity home = startApp();
		View screen = home.getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		File file = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("backend stand-in: " + server.getUrl());
		System.out.println("home screen (" + home.getClass().getSimpleName() + "):\n" + texts(screen));
		System.out.println("screenshot: " + file.getAbsolutePath());
	}
}
