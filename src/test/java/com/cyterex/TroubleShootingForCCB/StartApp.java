package com.cyterex.TroubleShootingForCCB;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cyterex.TroubleShootingForCCB.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): the backend replacement in-process, the manifest's launcher activity under Robolectric
 * pointed at it, a screenshot in target/screens/ and the texts the screen shows. Run with -Dtest=StartApp.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

	@Test
	public void start() throws Exception {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		LoginActivity login = launch(launcher);
		View screen = login.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/screens/login.png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("backend replacement at " + backend.base());
		System.out.println("screen " + login.getClass().getName() + ", screenshot " + file.getAbsolutePath());
		System.out.println(texts(screen));
	}
}
