/*
 * Lets the user enter height, weight, goal weight, age, sex and an activity rating, checks them,
 * and shows BMC, daily calories, BMI with a weight-status label, maximum and target heart rate and
 * water intake, all computed by ProportionsCalculator. Each successful calculation is written as
 * newline-separated text to the personal_rates file through FileWorker. onResume reads that file
 * back to refill the inputs and results, so they persist between sessions. The isCalculated flag
 * gates the Tips and Prediction buttons; it is set by a calculation, a non-empty rates file or
 * saved state, and those buttons pass the entered and computed values to their activities. Every
 * helper reads widgets through mFragmentView, so onCreateView must run before any of them.
 */
package com.telmefen.fitcalc.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lannera.calculator.R;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.telmefen.fitcalc.constants.ProportionsKey;
import com.telmefen.fitcalc.utils.FileWorker;
import com.telmefen.fitcalc.utils.ProportionsCalculator;

/*
 * Calculates current body proportions such as BMC, daily calorie intake,
 * BMI, heart rates and water intake, and opens tips and the goal weight
 * prediction
 */

public class ProportionsFragment extends Fragment implements View.OnClickListener {
	/**
	 * Stays false until results are on screen; while false, the Tips and Prediction buttons only
	 * show a toast.
	 */
	boolean isCalculated = false;
	private GoogleAnalytics mAnalytics;
	private Tracker mTracker;
	private int mHeight;
	private int mWeight;
	/**
	 * Holds the label from the latest setWeightStatus call, which is passed to TipsActivity and
	 * kept in saved state.
	 */
	private String mWeightStatus = "";
	private FileWorker fileWorker;
	private float mRating;
	private int mAge;
	private boolean mMale;
	private int mGoalWeight;
	private View mFragmentView;
	/**
	 * Names the file that onClickCalc writes and onResume reads; both sides depend on the line
	 * order built by ratesToString.
	 */
	private final String RATES_FILE_NAME = "personal_rates";

	/**
	 * Saves the visible text of the six result views, the weight status and the flag, keyed by
	 * ProportionsKey names; nothing is stored when no view was created.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (mFragmentView != null) {

			outState.putString(ProportionsKey.TEXT_BMC.name(),
					((TextView) mFragmentView.findViewById(R.id.tvResultBMCKcal))
							.getText().toString());
			outState.putString(ProportionsKey.TEXT_DAILY.name(),
					((TextView) mFragmentView.findViewById(R.id.tvDailyResultKcal))
							.getText().toString());
			outState.putString(ProportionsKey.TEXT_WEIGHT.name(),
					((TextView) mFragmentView.findViewById(R.id.tvBMIResult)).getText()
							.toString());
			outState.putString(ProportionsKey.TEXT_THR.name(),
					((TextView) mFragmentView.findViewById(R.id.tvTHRResult)).getText()
							.toString());
			outState.putString(ProportionsKey.TEXT_HRMAX.name(),
					((TextView) mFragmentView.findViewById(R.id.tvHeartRateResult))
							.getText().toString());
			outState.putString(ProportionsKey.TEXT_WATER.name(),
					((TextView) mFragmentView.findViewById(R.id.tvWaterIntakeRes))
							.getText().toString());
			outState.putString(ProportionsKey.TEXT_WEIGHT_STATUS.name(), mWeightStatus);
			outState.putBoolean(ProportionsKey.TEXT_CALCULATED.name(), isCalculated);
		}

	}

	/**
	 * Runs after onCreateView, so mFragmentView is set. onResume runs later and overwrites these
	 * texts whenever the rates file has content.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (savedInstanceState != null) {

			((TextView) mFragmentView.findViewById(R.id.tvResultBMCKcal))
					.setText(savedInstanceState.getString(ProportionsKey.TEXT_BMC
							.name()));
			((TextView) mFragmentView.findViewById(R.id.tvDailyResultKcal))
					.setText(savedInstanceState.getString(ProportionsKey.TEXT_DAILY
							.name()));
			((TextView) mFragmentView.findViewById(R.id.tvBMIResult))
					.setText(savedInstanceState.getString(ProportionsKey.TEXT_WEIGHT
							.name()));
			((TextView) mFragmentView.findViewById(R.id.tvTHRResult))
					.setText(savedInstanceState.getString(ProportionsKey.TEXT_THR
							.name()));
			((TextView) mFragmentView.findViewById(R.id.tvHeartRateResult))
					.setText(savedInstanceState.getString(ProportionsKey.TEXT_HRMAX
							.name()));
			((TextView) mFragmentView.findViewById(R.id.tvWaterIntakeRes))
					.setText(savedInstanceState.getString(ProportionsKey.TEXT_WATER
							.name()));
			isCalculated = savedInstanceState
					.getBoolean(ProportionsKey.TEXT_CALCULATED.name());
			mWeightStatus = savedInstanceState
					.getString(ProportionsKey.TEXT_WEIGHT_STATUS.name());

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps this fragment object, and with it fields such as mWeight and mGoalWeight, when the
		// activity is recreated on a configuration change.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The last two arguments ensure LayoutParams are inflated
		// properly.
		mFragmentView = inflater
				.inflate(R.layout.proportions_layout, container, false);
		// Button listeners can only be attached once the layout is inflated, which is why this
		// runs here rather than in onCreate.
		initializeUI();

		return mFragmentView;
	}

	/**
	 * Creates the FileWorker and tracker before any view callback, because onResume and the click
	 * handlers use both.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		fileWorker = new FileWorker(activity);
		mAnalytics = GoogleAnalytics.getInstance(activity);
		mTracker = mAnalytics.getTracker("UA-00000000-0");
	}

	@Override
	public void onResume() {
		super.onResume();
		// An empty or missing file leaves the form and isCalculated as they are.
		String rates = getRatesFromFile();

		if (!TextUtils.isEmpty(rates)) {
			setRateValues(rates);
			isCalculated = true;
		}
	}

	/**
	 * Dispatches on the clicked view's id; clicks from any other id do nothing.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnTips) {
			onClickTips();
		} else if (v.getId() == R.id.btnPrediction) {
			onClickPrediction();
		} else if (v.getId() == R.id.btnCalc) {
			onClickCalc();
		}

	}

	private void onClickTips() {

		if (isCalculated) {
			mTracker.sendEvent("ui_action", "button_press", "button_tips", 0L);
			Intent intentTips = new Intent(getActivity(), TipsActivity.class);
			intentTips.putExtra("From", "Tips");
			// Sends the raw field text, so "175.9" goes through as typed even though mHeight holds
			// 175.
			intentTips.putExtra("Height",
					((EditText) mFragmentView.findViewById(R.id.editHeight)).getText()
							.toString());
			intentTips.putExtra("WeightStatus", mWeightStatus);
			intentTips.putExtra("LifeActivity",
					((RatingBar) mFragmentView.findViewById(R.id.ratingBarLifeActivity))
							.getRating());
			intentTips.putExtra("Male",
					((RadioButton) mFragmentView.findViewById(R.id.radioMale))
							.isChecked());
			startActivity(intentTips);
		} else {
			Toast.makeText(getActivity(),
					getResources().getString(R.string.toast_calculate_first),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void onClickPrediction() {
		if (isCalculated) {
			mTracker.sendEvent("ui_action", "button_press", "button_prediction", 0L);
			Intent intentPrediction = new Intent(getActivity(),
					PredictionActivity.class);
			// Parses the daily calorie view, whose text comes from Integer.toString in
			// onClickCalc, from the file or from saved state.
			int dailyCal = Integer
					.valueOf(((TextView) mFragmentView
							.findViewById(R.id.tvDailyResultKcal)).getText().toString());
			intentPrediction.putExtra("DailyCal", dailyCal);
			intentPrediction.putExtra("GoalWeight", mGoalWeight);
			intentPrediction.putExtra("Weight", mWeight);
			startActivity(intentPrediction);
		} else {
			Toast.makeText(getActivity(),
					getResources().getString(R.string.toast_calculate_first),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void onClickCalc() {
		ProportionsCalculator mPropCalc = new ProportionsCalculator();
		final EditText etHeight = (EditText) mFragmentView
				.findViewById(R.id.editHeight);
		final EditText etWeight = (EditText) mFragmentView
				.findViewById(R.id.editWeight);
		EditText etAge = (EditText) mFragmentView.findViewById(R.id.editAge);
		EditText etGoalWeight = (EditText) mFragmentView
				.findViewById(R.id.editGoalWeight);
		hideSoftKeyboard();

		// Clears errors from the previous attempt so a field that is now valid shows no stale
		// message.
		etHeight.setError(null);
		etWeight.setError(null);
		etAge.setError(null);
		etGoalWeight.setError(null);

		// Values are parsed only when all four fields hold text; decimals are truncated, e.g.
		// "70.8" becomes 70.
		if (!hasEmptyFields()) {
			// Digits too long for an int are cast to Integer.MAX_VALUE, which fails the range check.
			mHeight = (int) Double.parseDouble(etHeight.getText().toString());
			mWeight = (int) Double.parseDouble(etWeight.getText().toString());
			mAge = (int) Double.parseDouble(etAge.getText().toString());
			mGoalWeight = (int) Double.parseDouble(etGoalWeight.getText().toString());
			// Sex and rating are kept in fields because ratesToString reads them from there, not
			// from parameters.
			mMale = isMale();
			mRating = ((RatingBar) mFragmentView
					.findViewById(R.id.ratingBarLifeActivity)).getRating();
			if (hasCorrectData(mHeight, mWeight, mAge, mGoalWeight)) {
				sendToAnalytics(mMale);
				int mBMC = mPropCalc.calcBMC(mWeight, mHeight, mAge, mMale);
				((TextView) mFragmentView.findViewById(R.id.tvResultBMCKcal))
						.setText(Integer.toString(mBMC));
				int mDailyCal = mPropCalc.calcDailyCalories(mBMC, mRating);
				((TextView) mFragmentView.findViewById(R.id.tvDailyResultKcal))
						.setText(Integer.toString(mDailyCal));
				double mBMI = mPropCalc.calcBMI(mHeight, mWeight);
				((TextView) mFragmentView.findViewById(R.id.tvBMIResult))
						.setText(bmiToString(mBMI));
				int mMaxHeartRate = mPropCalc.calcMaxHeartRate(mAge);
				((TextView) mFragmentView.findViewById(R.id.tvHeartRateResult))
						.setText(Integer.toString(mMaxHeartRate));
				String mTargetHeartRate = mPropCalc.calcTargetHeartRate(mAge);
				((TextView) mFragmentView.findViewById(R.id.tvTHRResult))
						.setText(mTargetHeartRate);
				// Rounds to three decimals, e.g. 2.34567 becomes 2345.67, which rounds to 2346 and
				// gives 2.346.
				double mWaterIntake = Math.round(1000.0 * mPropCalc.calcWaterIntake(
						mWeight, mRating)) / 1000.0;
				((TextView) mFragmentView.findViewById(R.id.tvWaterIntakeRes))
						.setText(mWaterIntake + "");

				// The flag is set before saving, so Tips and Prediction work right away without
				// reading the file back.
				isCalculated = true;
				// The same BMI text that was shown (value plus status) is saved, which puts the
				// status on its own line in the file.
				String rates = ratesToString(mBMC, mDailyCal, bmiToString(mBMI),
						mMaxHeartRate, mTargetHeartRate, mWaterIntake);
				fileWorker.saveToFile(rates, RATES_FILE_NAME);

				// Scrolls to the bottom, where the results appear.
				scrollDown();
			}
		}
	}

	/**
	 * Marks each blank field with an error and returns true if any is blank; it is only a text
	 * check, and numbers are checked later.
	 */
	private boolean hasEmptyFields() {

		EditText etHeight = (EditText) mFragmentView.findViewById(R.id.editHeight);
		EditText etWeight = (EditText) mFragmentView.findViewById(R.id.editWeight);
		EditText etAge = (EditText) mFragmentView.findViewById(R.id.editAge);
		EditText etGoalWeight = (EditText) mFragmentView
				.findViewById(R.id.editGoalWeight);
		EditText focusView = null;
		boolean error = false;

		if (etHeight.getText().toString().equalsIgnoreCase("")) {
			etHeight.setError(getResources()
					.getString(R.string.toast_fields_data));
			focusView = etHeight;
			error = true;
		}

		if (etWeight.getText().toString().equalsIgnoreCase("")) {
			etWeight.setError(getResources()
					.getString(R.string.toast_fields_data));
			focusView = etWeight;
			error = true;
		}

		if (etGoalWeight.getText().toString().equalsIgnoreCase("")) {
			etGoalWeight.setError(getResources().getString(
					R.string.toast_fields_data));
			focusView = etGoalWeight;
			error = true;
		}

		if (etAge.getText().toString().equalsIgnoreCase("")) {
			etAge.setError(getResources().getString(R.string.toast_fields_data));
			focusView = etAge;
			error = true;
		}

		// Focus goes to the last blank field in the order height, weight, goal weight, age; e.g.
		// with weight and age blank, age gets focus, while both fields show the error.
		if (error) {
			focusView.requestFocus();
		}

		return error;
	}

	/**
	 * Accepts height 50 to 300, weight and goal weight 20 to 500, and age 16 to 120, all
	 * inclusive. Every field out of range gets an error, and the last one in that order gets
	 * focus.
	 */
	private boolean hasCorrectData(int height, int weight, int age,
			int goalWeight) {

		boolean noError = true;

		final EditText etHeight = (EditText) mFragmentView
				.findViewById(R.id.editHeight);
		final EditText etWeight = (EditText) mFragmentView
				.findViewById(R.id.editWeight);
		EditText etAge = (EditText) mFragmentView.findViewById(R.id.editAge);
		EditText etGoalWeight = (EditText) mFragmentView
				.findViewById(R.id.editGoalWeight);
		EditText focusView = null;

		if (height < 50 || height > 300) {
			etHeight.setError(getResources().getString(
					R.string.toast_proportions_incorrect_height));
			focusView = etHeight;
			noError = false;
		}
		if (weight < 20 || weight > 500) {
			etWeight.setError(getResources().getString(
					R.string.toast_proportions_incorrect_weight));
			focusView = etWeight;
			noError = false;
		}
		if (goalWeight < 20 || goalWeight > 500) {
			etGoalWeight.setError(getResources().getString(
					R.string.toast_proportions_incorrect_weight));
			focusView = etGoalWeight;
			noError = false;
		}
		if (age < 16 || age > 120) {
			// Ages 2 to 15 get the older-than-16 message. Age 1, zero, negative values and ages
			// above 120 get the general message; e.g. 10 gives the first and 130 the second.
			if (age < 16 && age > 1) {
				etAge.setError(getResources().getString(
						R.string.toast_proportions_incorrect_age_older16));
			} else {
				etAge.setError(getResources().getString(
						R.string.toast_proportions_incorrect_age));
			}
			focusView = etAge;
			noError = false;
		}

		if (!noError) {
			focusView.requestFocus();
		}

		return noError;
	}

	/**
	 * Sends exactly one event per valid calculation, labelled male or female.
	 */
	private void sendToAnalytics(boolean male) {

		if (male) {
			mTracker.sendEvent("ui_action", "button_press", "male", 0L);
		}
		if (!male) {
			mTracker.sendEvent("ui_action", "button_press", "female", 0L);
		}
	}

	private void initializeUI() {
		mFragmentView.findViewById(R.id.ScrollViewProportions).requestFocus();
		((Button) mFragmentView.findViewById(R.id.btnCalc)).setOnClickListener(this);
		((Button) mFragmentView.findViewById(R.id.btnTips)).setOnClickListener(this);
		((Button) mFragmentView.findViewById(R.id.btnPrediction))
				.setOnClickListener(this);
	}

	/**
	 * Returns true when male is checked; otherwise returns true unless female is checked, so with
	 * neither button checked the result is male.
	 */
	private boolean isMale() {

		return ((RadioButton) mFragmentView.findViewById(R.id.radioMale)).isChecked() ? true
				: !((RadioButton) mFragmentView.findViewById(R.id.radioFemale))
						.isChecked();
	}

	/**
	 * Builds the file text: height, weight, goal weight, age, sex, rating, BMC, daily calories,
	 * BMI text, max heart rate, target heart rate and water intake, each followed by a newline.
	 * The BMI text has its own newline, so there are 13 lines in all.
	 */
	private String ratesToString(int mBMC, int mDailyCal, String mBMI,
			int mMaxHeartRate, String mTargetHeartRate, double mWaterIntake) {
		String result = "";
		result += String.valueOf(mHeight) + "\n";
		result += String.valueOf(mWeight) + "\n";
		result += String.valueOf(mGoalWeight) + "\n";
		result += String.valueOf(mAge) + "\n";
		result += String.valueOf(mMale) + "\n";
		result += String.valueOf(mRating) + "\n";
		result += String.valueOf(mBMC) + "\n";
		result += String.valueOf(mDailyCal) + "\n";
		result += mBMI + "\n";
		result += String.valueOf(mMaxHeartRate) + "\n";
		result += String.valueOf(mTargetHeartRate) + "\n";
		result += String.valueOf(mWaterIntake) + "\n";
		return result;
	}

	/**
	 * Reads the ratesToString layout back by index. Index 8 is the BMI value and 9 its saved
	 * status; index 9 is not read, because the status is recomputed from the value. Indexes 10 to
	 * 12 are max heart rate, target heart rate and water.
	 */
	private void setRateValues(String rates) {
		String[] ratesArray = rates.split("\n");
		// The integer fields are filled as well as the inputs, because Prediction sends mWeight
		// and mGoalWeight, not the field text.
		mHeight = Integer.valueOf(ratesArray[0]);
		mWeight = Integer.valueOf(ratesArray[1]);
		mGoalWeight = Integer.valueOf(ratesArray[2]);
		mAge = Integer.valueOf(ratesArray[3]);

		((EditText) mFragmentView.findViewById(R.id.editHeight))
				.setText(ratesArray[0]);
		((EditText) mFragmentView.findViewById(R.id.editWeight))
				.setText(ratesArray[1]);
		((EditText) mFragmentView.findViewById(R.id.editGoalWeight))
				.setText(ratesArray[2]);
		((EditText) mFragmentView.findViewById(R.id.editAge)).setText(ratesArray[3]);

		// Any sex value other than "true" checks the female button.
		if (ratesArray[4].equals("true")) {
			((RadioButton) mFragmentView.findViewById(R.id.radioMale))
					.setChecked(true);
		} else {
			((RadioButton) mFragmentView.findViewById(R.id.radioFemale)).setChecked(true);
		}
		((RatingBar) mFragmentView.findViewById(R.id.ratingBarLifeActivity)).setRating(Float
				.valueOf(ratesArray[5]));
		((TextView) mFragmentView.findViewById(R.id.tvResultBMCKcal))
				.setText(ratesArray[6]);
		((TextView) mFragmentView.findViewById(R.id.tvDailyResultKcal))
				.setText(ratesArray[7]);

		// the saved BMI text spans two lines (value and weight status)
		setWeightStatus(Double.valueOf(ratesArray[8]));
		((TextView) mFragmentView.findViewById(R.id.tvBMIResult)).setText(ratesArray[8]
				+ "\n" + mWeightStatus);
		((TextView) mFragmentView.findViewById(R.id.tvHeartRateResult))
				.setText(ratesArray[10]);
		((TextView) mFragmentView.findViewById(R.id.tvTHRResult))
				.setText(ratesArray[11]);
		((TextView) mFragmentView.findViewById(R.id.tvWaterIntakeRes))
				.setText(ratesArray[12]);
	}

	private String getRatesFromFile() {

		// Returns whatever FileWorker gives for the file; onResume treats null and empty alike
		// through TextUtils.isEmpty.
		return fileWorker.readFromFile(RATES_FILE_NAME);

	}

	/**
	 * Produces the two-line BMI text and, through setWeightStatus, also updates mWeightStatus.
	 */
	private String bmiToString(double bmi) {
		return bmi + "\n" + setWeightStatus(bmi);
	}

	/**
	 * Picks one of eight labels by half-open ranges; the lower bound is included and the upper
	 * excluded. E.g. 22.5 falls in [19, 26) and gets proportions_bmi_4, and exactly 40 gets
	 * proportions_bmi_8. The label is stored in mWeightStatus and returned.
	 */
	private String setWeightStatus(double bmi) {

		// These are the boundaries between the eight bands, in ascending order, which the chain of
		// comparisons below relies on.
		double[] bmiRange = { 15, 16, 19, 26, 30, 35, 40 };

		if (bmi < bmiRange[0]) {

			mWeightStatus = getResources().getString(R.string.proportions_bmi_1);

		} else if (bmi >= bmiRange[0] && bmi < bmiRange[1]) {

			mWeightStatus = getResources().getString(R.string.proportions_bmi_2);

		} else if (bmi >= bmiRange[1] && bmi < bmiRange[2]) {

			mWeightStatus = getResources().getString(R.string.proportions_bmi_3);

		} else if (bmi >= bmiRange[2] && bmi < bmiRange[3]) {

			mWeightStatus = getResources().getString(R.string.proportions_bmi_4);

		} else if (bmi >= bmiRange[3] && bmi < bmiRange[4]) {

			mWeightStatus = getResources().getString(R.string.proportions_bmi_5);

		} else if (bmi >= bmiRange[4] && bmi < bmiRange[5]) {

			mWeightStatus = getResources().getString(R.string.proportions_bmi_6);

		} else if (bmi >= bmiRange[5] && bmi < bmiRange[6]) {

			mWeightStatus = getResources().getString(R.string.proportions_bmi_7);

		} else if (bmi >= bmiRange[6]) {

			mWeightStatus = getResources().getString(R.string.proportions_bmi_8);
		}

		return mWeightStatus;
	}

	/**
	 * Shows the result area after a calculation by scrolling the ScrollView to its end.
	 */
	private void scrollDown() {
		((ScrollView) mFragmentView.findViewById(R.id.ScrollViewProportions))
				.fullScroll(ScrollView.FOCUS_DOWN);
	}

	/**
	 * Closes the keyboard for the window holding this fragment's view, so the results are not
	 * covered.
	 */
	private void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mFragmentView.getWindowToken(), 0);
	}

}
