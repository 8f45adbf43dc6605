/*
 * Checks the one-rep-max tab. A weight and a rep count give an estimated maximum and a table of
 * its percentages, while missing or bad entries set errors on their fields and show no result. The
 * screen must also still work after the menu activity is recreated twice.
 */
package com.telmefen.fitcalc.ui;

import static com.telmefen.fitcalc.ui.App.click;
import static com.telmefen.fitcalc.ui.App.error;
import static com.telmefen.fitcalc.ui.App.string;
import static com.telmefen.fitcalc.ui.App.text;
import static com.telmefen.fitcalc.ui.App.type;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import com.lannera.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RepMaxTest {

	@Test
	public void weightAndRepsGiveOneRepMaxAndTable() throws Exception {
		View screen = App.tab(App.start().get(), RepMaxFragment.class).getView();
		type(screen, R.id.editExWeight, "100");
		type(screen, R.id.editNumReps, "10");
		click(screen, R.id.btnOneRepCalc);
		// 133.33 is 100 × (1 + 10/30). The rows run from 50% to 95% of it in steps of 5, to one
		// decimal, so 0.5 × 133.33 gives 66.7.
		assertEquals("133.33", text(screen, R.id.tvOneRepResult));
		int[] rows = {R.id.tvRepMax50Res, R.id.tvRepMax55Res, R.id.tvRepMax60Res, R.id.tvRepMax65Res,
				R.id.tvRepMax70Res, R.id.tvRepMax75Res, R.id.tvRepMax80Res, R.id.tvRepMax85Res,
				R.id.tvRepMax90Res, R.id.tvRepMax95Res};
		String[] values = {"66.7", "73.3", "80.0", "86.7", "93.3", "100.0", "106.7", "113.3", "120.0", "126.7"};
		for (int i = 0; i < rows.length; i++) {
			assertEquals(values[i], text(screen, rows[i]));
		}
	}

	@Test
	public void emptyAndOutOfRangeFieldsGetTheirErrors() throws Exception {
		View screen = App.tab(App.start().get(), RepMaxFragment.class).getView();
		// A tap puts the window in touch mode, where the scroll view holds no focus.
		screen.getViewRootImpl().touchModeChanged(true);
		App.idle();
		screen.getRootView().clearFocus();
		click(screen, R.id.btnOneRepCalc);
		assertEquals(string(R.string.toast_fields_data), error(screen, R.id.editExWeight).toString());
		assertEquals(string(R.string.toast_fields_data), error(screen, R.id.editNumReps).toString());

		// 1000 kg and 0 reps are both out of range, so both fields get errors and the result stays
		// empty.
		type(screen, R.id.editExWeight, "1000");
		type(screen, R.id.editNumReps, "0");
		click(screen, R.id.btnOneRepCalc);
		assertEquals(string(R.string.toast_proportions_incorrect_weight), error(screen, R.id.editExWeight).toString());
		assertEquals(string(R.string.toast_incorrect_reps), error(screen, R.id.editNumReps).toString());
		assertEquals("", text(screen, R.id.tvOneRepResult));

		// Eleven digits, more than an int holds, must still give the weight error.
		type(screen, R.id.editExWeight, "12345678901");
		type(screen, R.id.editNumReps, "5");
		click(screen, R.id.btnOneRepCalc);
		assertEquals(string(R.string.toast_proportions_incorrect_weight), error(screen, R.id.editExWeight).toString());

		// 999 kg is the largest weight tried that passes, and one rep is not special-cased: 999 ×
		// (1 + 1/30) = 1032.3.
		type(screen, R.id.editExWeight, "999");
		type(screen, R.id.editNumReps, "1");
		click(screen, R.id.btnOneRepCalc);
		assertEquals("1032.3", text(screen, R.id.tvOneRepResult));
	}

	@Test
	public void screenRestoredTwiceBehindAnotherTabOpensAgainAlone() throws Exception {
		// Recreating twice while the calculator tab is shown must leave a single view in the
		// content area once the rep max tab is opened again. That screen must also still
		// calculate.
		ActivityController<MainMenuFragmentActivity> menu = App.start();
		App.tab(menu.get(), RepMaxFragment.class);
		App.tab(menu.get(), CalculatorFragment.class);
		menu.recreate();
		menu.recreate();
		View screen = App.tab(menu.get(), RepMaxFragment.class).getView();
		assertEquals(1, ((ViewGroup) menu.get().findViewById(android.R.id.content)).getChildCount());
		type(screen, R.id.editExWeight, "100");
		type(screen, R.id.editNumReps, "10");
		click(screen, R.id.btnOneRepCalc);
		assertEquals("133.33", text(screen, R.id.tvOneRepResult));
	}
}
