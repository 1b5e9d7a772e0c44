package com.unicom.sjgp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unicom.sjgp.home.WndHome;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;

/**
 * The start, not part of the test suite (README): the stand-in service and the proxy setting,
 * then the launcher WndMain under the manifest's AppContext, on to WndHome; prints the texts on
 * the screen and saves a screenshot as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {

	@Test
	public void start() throws Exception {
		launch(WndMain.class);
		// Once WndMain starts WndHome, follow launches it for real.
		waitFor("WndHome", () -> shadowOf(app).peekNextStartedActivity() != null);
		WndHome home = follow(WndHome.class);
		System.out.println("== " + home.getClass().getSimpleName());
		print(home.getWindow().getDecorView());
		View root = home.getWindow().getDecorView();
		// The decor view has its size from layout; native graphics mode makes draw paint real
		// pixels.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File png = new File("target", "start.png");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		// Files.write needs the target directory to exist already.
		Files.write(png.toPath(), out.toByteArray());
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	private static void print(View v) {
		// Hidden views and their children are not printed; texts come out in depth-first order.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i));
			}
		}
	}
}
