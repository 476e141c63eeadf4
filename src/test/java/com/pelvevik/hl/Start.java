package com.pelvevik.hl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.pelvevik.plugin.FollowGameTest;
import com.pelvevik.task.Replies;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host here (mvn -q -B test -Dtest=Start): launches
 * MainActivity with the stand-in web service and root helper running, lets the service bring up
 * the floating frame over the stand-in game, prints what the frame shows and writes a screenshot
 * of it to target/start-frame.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void run() throws Exception {
		AppRun run = AppRun.start(true);
		View frame = run.await(R.id.MainFrameLayout);
		FollowGameTest.foregroundGame(run.app, "DemoGame");
		TextView title = frame.findViewById(R.id.ProcessName);
		Replies.until(() -> title.getText().toString().equals("DemoGame"));
		System.out.println("process: " + title.getText());
		System.out.println("grid: " + StartTest.gridTitles(frame));

		Bitmap shot = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
		frame.draw(new Canvas(shot));
		File file = new File("target/start-frame.png");
		OutputStream out = new FileOutputStream(file);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file.getAbsolutePath());
		run.stop();
	}
}
