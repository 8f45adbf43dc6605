/*
 * Exercises the body-fat tab end to end. Each test starts the app, selects the tab, types
 * measurements and presses calculate. It then reads either the errors set on the fields or the
 * result text: a percentage with two decimals, followed by a line naming its band. The hip row is
 * hidden for men and shown once the female button is clicked.
 */
package com.telmefen.fitcalc.ui;

import static com.telmefen.fitcalc.ui.App.click;
import static com.telmefen.fitcalc.ui.App.error;
import static com.telmefen.fitcalc.ui.App.string;
import static com.telmefen.fitcalc.ui.App.text;
import static com.telmefen.fitcalc.ui.App.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.lannera.calculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BodyFatTest {

	private static View open() throws Exception {
		return App.tab(App.start().get(), BodyFatFragment.class).getView();
	}

	/**
	 * Hip is not typed here; the female cases type it once, and it stays in its field across later
	 * calculations.
	 */
	private static void calculate(View screen, String height, String neck, String waist) {
		type(screen, R.id.editHeigthBody, height);
		type(screen, R.id.editNeckBody, neck);
		type(screen, R.id.editWaistBody, waist);
		click(screen, R.id.btnCalcBody);
	}

	@Test
	public void maleAndFemaleGetPercentWithBand() throws Exception {
		View screen = open();
		assertEquals(View.GONE, screen.findViewById(R.id.tableRowHip).getVisibility());
		// Worked: log10(85 − 38) ≈ 1.6721 and log10(180) ≈ 2.2553 give a divisor of 1.0324 −
		// 0.3190 + 0.3486 ≈ 1.0620, and 495 / 1.0620 − 450 ≈ 16.11.
		calculate(screen, "180", "38", "85");
		assertEquals("16.11\n" + string(R.string.bodyfat_result_fitness), text(screen, R.id.tvResultBodyFatPercent));

		click(screen, R.id.radioFemaleBody);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tableRowHip).getVisibility());
		type(screen, R.id.editHipBody, "95");
		calculate(screen, "165", "32", "70");
		// Female: waist 70 + hip 95 − neck 32 = 133, whose log10 ≈ 2.1239. That gives 1.29579 −
		// 0.7434 + 0.4901 ≈ 1.0424, and 495 / 1.0424 − 450 ≈ 24.86.
		assertEquals("24.86\n" + string(R.string.bodyfat_result_average), text(screen, R.id.tvResultBodyFatPercent));
	}

	@Test
	public void bandsDifferBySex() throws Exception {
		View screen = open();
		String[] maleWaists = {"70", "73", "80", "85", "90", "100"};
		String[] femaleWaists = {"50", "60", "70", "80", "90"};
		int[] bands = {R.string.bodyfat_result_essential, R.string.bodyfat_result_athlete,
				R.string.bodyfat_result_fitness, R.string.bodyfat_result_average, R.string.bodyfat_result_obese};
		calculate(screen, "180", "40", maleWaists[0]);
		// Waist 70 with neck 40 gives about 0.33 percent, and the whole text matches, so this
		// value gets no band line.
		assertEquals("0.33", text(screen, R.id.tvResultBodyFatPercent));
		// The male waists sit one place off from the bands because the first male case has no
		// band; the female waists map to the bands one to one.
		for (int i = 1; i < maleWaists.length; i++) {
			calculate(screen, "180", "40", maleWaists[i]);
			assertEquals(string(bands[i - 1]), text(screen, R.id.tvResultBodyFatPercent).split("\n")[1]);
		}
		click(screen, R.id.radioFemaleBody);
		type(screen, R.id.editHipBody, "90");
		for (int i = 0; i < femaleWaists.length; i++) {
			calculate(screen, "165", "32", femaleWaists[i]);
			assertEquals(string(bands[i]), text(screen, R.id.tvResultBodyFatPercent).split("\n")[1]);
		}
	}

	@Test
	public void emptyAndOutOfRangeFieldsGetTheirErrors() throws Exception {
		View screen = open();
		click(screen, R.id.btnCalcBody);
		assertEquals(string(R.string.toast_fields_data), error(screen, R.id.editHeigthBody).toString());
		assertEquals(string(R.string.toast_fields_data), error(screen, R.id.editNeckBody).toString());
		assertEquals(string(R.string.toast_fields_data), error(screen, R.id.editWaistBody).toString());
		// The hidden hip field is not checked for a man.
		assertNull(error(screen, R.id.editHipBody));

		calculate(screen, "180", "101", "85");
		assertEquals(string(R.string.bodyfat_correct_neck), error(screen, R.id.editNeckBody).toString());
		// A height too large for an int gets the height error instead of a result, and the result
		// stays empty.
		calculate(screen, "12345678901", "38", "85");
		assertEquals(string(R.string.bodyfat_correct_height), error(screen, R.id.editHeigthBody).toString());
		assertEquals("", text(screen, R.id.tvResultBodyFatPercent));

		click(screen, R.id.radioFemaleBody);
		click(screen, R.id.btnCalcBody);
		assertEquals(string(R.string.toast_fields_data), error(screen, R.id.editHipBody).toString());
		type(screen, R.id.editHipBody, "19");
		calculate(screen, "165", "32", "70");
		assertEquals(string(R.string.bodyfat_correct_hip), error(screen, R.id.editHipBody).toString());
		assertEquals("", text(screen, R.id.tvResultBodyFatPercent));
	}
}
