/*
 * Exercises the proportions tab and ProportionsCalculator. Height, weight, goal weight and age go
 * through Calc into calorie, BMI, heart rate and water results. Those results are saved to the
 * "personal_rates" file and shown again after a new start. Tips and Prediction refuse with a toast
 * before any calculation, then open TipsActivity and PredictionActivity on the last results.
 * open() sets the shared menu field that later App.next calls are given.
 */
package com.telmefen.fitcalc.ui;

import static com.telmefen.fitcalc.ui.App.click;
import static com.telmefen.fitcalc.ui.App.error;
import static com.telmefen.fitcalc.ui.App.string;
import static com.telmefen.fitcalc.ui.App.text;
import static com.telmefen.fitcalc.ui.App.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.jjoe64.graphview.LineGraphView;
import com.lannera.calculator.R;
import com.telmefen.fitcalc.utils.FileWorker;
import com.telmefen.fitcalc.utils.ProportionsCalculator;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProportionsTest {

	private MainMenuFragmentActivity menu;

	private View open() throws Exception {
		menu = App.start().get();
		return App.tab(menu, ProportionsFragment.class).getView();
	}

	/**
	 * Every call types all four fields before pressing Calc, so one screen can be rerun with new
	 * values.
	 */
	private static void calculate(View screen, String height, String weight, String goal, String age) {
		type(screen, R.id.editHeight, height);
		type(screen, R.id.editWeight, weight);
		type(screen, R.id.editGoalWeight, goal);
		type(screen, R.id.editAge, age);
		click(screen, R.id.btnCalc);
	}

	@Test
	public void calculationFillsResultsAndComesBackAfterRestart() throws Exception {
		View screen = open();
		click(screen, R.id.btnTips);
		// Both buttons give the same toast. The reset makes the second check see the toast from
		// Prediction, not the one left from Tips.
		assertEquals(string(R.string.toast_calculate_first), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		click(screen, R.id.btnPrediction);
		assertEquals(string(R.string.toast_calculate_first), ShadowToast.getTextOfLatestToast());

		// Worked values for a 30-year-old at 180 cm and 81 kg, with the default sex flag (true,
		// logged as male) and rating 3.0: BMI is 81 / 1.8² = 25.0, daily need is 1791 × 1.55 =
		// 2776, the heart rate band is 65% and 85% of 190 (220 minus 30), and water is 2776 ×
		// 0.0012 = 3.331.
		calculate(screen, "180", "81", "75", "30");
		assertEquals("1791", text(screen, R.id.tvResultBMCKcal));
		assertEquals("2776", text(screen, R.id.tvDailyResultKcal));
		assertEquals("25.0\nNormal weight", text(screen, R.id.tvBMIResult));
		assertEquals("181", text(screen, R.id.tvHeartRateResult));
		assertEquals("123.5-161.5", text(screen, R.id.tvTHRResult));
		assertEquals("3.331", text(screen, R.id.tvWaterIntakeRes));
		// The file holds one value per line: the four inputs, the sex flag, the rating, then the
		// results in screen order, with the BMI value and its class on separate lines.
		assertEquals("180\n81\n75\n30\ntrue\n3.0\n1791\n2776\n25.0\nNormal weight\n181\n123.5-161.5\n3.331\n",
				new FileWorker(menu).readFromFile("personal_rates"));
		assertEquals("UA-00000000-0 ui_action/button_press/male/0",
				ShadowLog.getLogsForTag("Tracker").get(0).msg);

		View again = open();
		assertEquals("180", text(again, R.id.editHeight));
		assertEquals("75", text(again, R.id.editGoalWeight));
		assertEquals("2776", text(again, R.id.tvDailyResultKcal));
		assertEquals("25.0\nNormal weight", text(again, R.id.tvBMIResult));
		assertEquals("3.331", text(again, R.id.tvWaterIntakeRes));
	}

	@Test
	public void emptyAndOutOfRangeFieldsGetTheirErrors() throws Exception {
		View screen = open();
		// A tap puts the window in touch mode, where no field holds focus before one is typed in.
		screen.getViewRootImpl().touchModeChanged(true);
		App.idle();
		screen.getRootView().clearFocus();
		click(screen, R.id.btnCalc);
		for (int field : new int[] {R.id.editHeight, R.id.editWeight, R.id.editGoalWeight, R.id.editAge}) {
			assertEquals(string(R.string.toast_fields_data), error(screen, field).toString());
		}
		assertEquals("", text(screen, R.id.tvResultBMCKcal));

		// Each value lies just outside a bound. Age 15 gets the under-16 message rather than the
		// general age one, and focus is expected to end on the age field.
		calculate(screen, "40", "501", "19", "15");
		assertEquals(string(R.string.toast_proportions_incorrect_height), error(screen, R.id.editHeight).toString());
		assertEquals(string(R.string.toast_proportions_incorrect_weight), error(screen, R.id.editWeight).toString());
		assertEquals(string(R.string.toast_proportions_incorrect_weight), error(screen, R.id.editGoalWeight).toString());
		assertEquals(string(R.string.toast_proportions_incorrect_age_older16), error(screen, R.id.editAge).toString());
		assertTrue(screen.findViewById(R.id.editAge).hasFocus());
		// Eleven digits are more than an int holds, yet they must give the height error and not an
		// exception.
		calculate(screen, "12345678901", "80", "70", "30");
		assertEquals(string(R.string.toast_proportions_incorrect_height), error(screen, R.id.editHeight).toString());

		// 300 cm and 500 kg are accepted, so those upper bounds are inclusive. Age 1 gets the
		// general age message, and that one failing field keeps the results empty.
		calculate(screen, "300", "500", "20", "1");
		assertNull(error(screen, R.id.editHeight));
		assertNull(error(screen, R.id.editWeight));
		assertEquals(string(R.string.toast_proportions_incorrect_age), error(screen, R.id.editAge).toString());
		assertEquals("", text(screen, R.id.tvResultBMCKcal));
	}

	@Test
	public void bmiClassBandsIncludeTheirLowerEdge() throws Exception {
		View screen = open();
		// At 200 cm the BMI is a quarter of the weight.
		String[] weights = {"59", "60", "64", "76", "103", "104", "120", "140", "160"};
		// Quartered, the weights give BMI 14.75, 15, 16, 19, 25.75, 26, 30, 35 and 40. Each of 15,
		// 16, 26, 30, 35 and 40 starts a class, 14.75 falls below the first edge, and 25.75 still
		// shares class 4 with 19.
		int[] classes = {R.string.proportions_bmi_1, R.string.proportions_bmi_2, R.string.proportions_bmi_3,
				R.string.proportions_bmi_4, R.string.proportions_bmi_4, R.string.proportions_bmi_5,
				R.string.proportions_bmi_6, R.string.proportions_bmi_7, R.string.proportions_bmi_8};
		for (int i = 0; i < weights.length; i++) {
			calculate(screen, "200", weights[i], "70", "30");
			assertEquals(weights[i], string(classes[i]), text(screen, R.id.tvBMIResult).split("\n")[1]);
		}
	}

	@Test
	public void activityRatingPicksTheMultiplier() {
		ProportionsCalculator calculator = new ProportionsCalculator();
		// Rating i/2 gives 1000 times a multiplier, with the fraction dropped: 0 → 1.0, 1.0 → 1.2,
		// 3.0 → 1.55 and 5.0 → 1.9. A step such as 1.5 → 1.2875 gives 1287.
		int[] daily = {1000, 1125, 1200, 1287, 1375, 1462, 1550, 1637, 1725, 1812, 1900};
		for (int i = 0; i < daily.length; i++) {
			assertEquals(daily[i], calculator.calcDailyCalories(1000, i / 2f));
		}
		assertEquals(1791, calculator.calcBMC(81, 180, 30, true));
		assertEquals(1625, calculator.calcBMC(81, 180, 30, false));
	}

	@Test
	public void tipsFollowBmiClassSexAndActivity() throws Exception {
		View screen = open();
		calculate(screen, "180", "81", "75", "30");
		click(screen, R.id.btnTips);
		TipsActivity tips = App.next(menu, TipsActivity.class);
		assertEquals(string(R.string.p_tips_normal_1) + "\n" + string(R.string.p_tips_normal_2_no_hp) + "\n"
				+ string(R.string.p_tips_normal_man_no_hp), text(tips.getWindow().getDecorView(), R.id.tvTip));

		// As a female with rating 1.5, 55 kg at 180 cm is a BMI of about 17. So the tips open with
		// the 61-77 ideal range and underweight advice, and close with the low-activity tip.
		click(screen, R.id.radioFemale);
		((RatingBar) screen.findViewById(R.id.ratingBarLifeActivity)).setRating(1.5f);
		calculate(screen, "180", "55", "65", "30");
		click(screen, R.id.btnTips);
		String tip = text(App.next(menu, TipsActivity.class).getWindow().getDecorView(), R.id.tvTip);
		assertTrue(tip, tip.startsWith(string(R.string.p_tips_ideal_weight) + " 61-77 "
				+ string(R.string.p_tips_ideal_weight2) + "\n" + string(R.string.p_tips_underweight_1)));
		assertTrue(tip, tip.endsWith(string(R.string.p_tips_underweight_7_no_hp) + "\n"
				+ string(R.string.p_tips_lifeactivity_low)));
	}

	@Test
	public void predictionShowsLossOrGainPlanAndGraph() throws Exception {
		View screen = open();
		calculate(screen, "180", "81", "75", "30");
		click(screen, R.id.btnPrediction);
		PredictionActivity prediction = App.next(menu, PredictionActivity.class);
		View shown = prediction.getWindow().getDecorView();
		Calendar goalDay = Calendar.getInstance();
		goalDay.add(Calendar.DATE, 92);
		// The lose and fast-lose figures are 2776 × 0.8 and 2776 × 0.6 with the fractions dropped
		// (2220.8 → 2220, 1665.6 → 1665). The goal date counts 92 days from today and is formatted
		// in the default locale.
		assertEquals("Daily need: 2776 kcal\nTo lose weight: 2220 kcal\nTo lose weight fast: 1665 kcal\n"
				+ "Eating 2220 kcal a day, you reach your goal weight on "
				+ new SimpleDateFormat("dd MMMM yyyy").format(goalDay.getTime()) + ".",
				text(shown, R.id.tvPredictionCal));
		// The day targets are 2220 times 1, 0.8, 1.2, 1, 0.9, 1.1 and 1.
		assertEquals("7-day calorie cycle:\nMon 2220\nTue 1776\nWed 2664\nThu 2220\nFri 1998\nSat 2442\nSun 2220",
				text(shown, R.id.tvCalorieCycle));
		ViewGroup graph = (ViewGroup) shown.findViewById(R.id.LinearLayoutGraph);
		assertEquals(1, graph.getChildCount());
		assertTrue(graph.getChildAt(0) instanceof LineGraphView);
		click(shown, R.id.btnPredictionOk);
		assertTrue(prediction.isFinishing());

		// A goal above the current weight switches to a gain plan at 2776 × 1.2 = 3331.
		calculate(screen, "180", "81", "90", "30");
		click(screen, R.id.btnPrediction);
		String gain = text(App.next(menu, PredictionActivity.class).getWindow().getDecorView(), R.id.tvPredictionCal);
		assertTrue(gain, gain.startsWith("Daily need: 2776 kcal\nTo gain weight: 3331 kcal\nEating 3331"));

		// With the goal equal to the current weight, the prediction screen finishes at once and a
		// toast shows instead.
		calculate(screen, "180", "81", "81", "30");
		click(screen, R.id.btnPrediction);
		assertTrue(App.next(menu, PredictionActivity.class).isFinishing());
		assertEquals(string(R.string.prediction_toast_goal_maintaine), ShadowToast.getTextOfLatestToast());
	}
}
