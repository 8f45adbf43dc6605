/*
 * Checks that App.start ends on the main menu with as many tabs as App.TABS and the calculator tab
 * visible, and saves a PNG of that screen. A second test checks that the splash title under the uk
 * qualifier matches a fixed string.
 */
package com.telmefen.fitcalc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lannera.calculator.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start as a launcher does it; README's start command runs this class, which prints the
 * screen reached and writes its screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void splashHandsOverToMainMenu() throws Exception {
		MainMenuFragmentActivity menu = App.start().get();
		assertEquals(App.TABS.size(), menu.getSupportActionBar().getTabCount());
		assertTrue(menu.getSupportFragmentManager()
				.findFragmentByTag(CalculatorFragment.class.getName()).isVisible());

		View screen = menu.getWindow().getDecorView();
		// NATIVE graphics mode makes drawing into this bitmap produce real pixels. The bitmap
		// takes the decor view's laid-out size.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and PNG ignores the quality argument of
		// 100.
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Showing: " + menu.getClass().getName());
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	@Test
	@Config(qualifiers = "uk")
	public void splashShowsUkrainianTitle() {
		SplashScreenActivity splash = App.launch();
		// The "uk" qualifier selects the Ukrainian resources, so the splash title must equal this
		// escaped text.
		assertEquals("\u0424i\u0442\u043d\u0435\u0441 \u041a\u0430\u043b\u044c\u043a\u0443\u043b\u044f\u0442\u043e\u0440",
				App.text(splash.getWindow().getDecorView(), R.id.tvAppName));
	}
}
