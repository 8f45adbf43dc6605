/*
 * Computes a body fat percentage from height, neck, waist and, for women, hip measurements, and
 * shows it with a category label. A tap on the calculate button runs fieldsAreEmpty and then
 * calcBodyFat. calcBodyFat hides the keyboard, range-checks each field through hasCorrectFields,
 * parses the values and passes them to BodyFatCalculator. setBodyFatResult then formats the number
 * and its label. The hip row is shown only while the female option is checked, and both validation
 * steps read that same option, so the hip field is required and checked only then.
 */
package com.telmefen.fitcalc.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import com.lannera.calculator.R;
import com.telmefen.fitcalc.utils.BodyFatCalculator;

public class BodyFatFragment extends Fragment implements OnClickListener {
	/**
	 * Root of the inflated layout; every widget lookup goes through it, so onCreateView must set
	 * it before any other method runs.
	 */
	private View fragmentView;

	/**
	 * Fragments need a public no-argument constructor so the system can recreate them.
	 */
	public BodyFatFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching, because the fragment manager adds the returned view to
		// container itself.
		fragmentView = inflater.inflate(R.layout.body_fat_layout, container,
				false);
		// Listeners are wired right after inflation, before the view is returned.
		initializeUI();
		return fragmentView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnCalcBody) {
			// Empty fields are flagged first, so the parsing in calcBodyFat never receives an
			// empty string.
			if (!fieldsAreEmpty()) {
				calcBodyFat();
			}
		}
	}

	private void calcBodyFat() {
		BodyFatCalculator bodyFatCalculator = new BodyFatCalculator();
		hideSoftKeyboard();
		// Stops at the first out-of-range field and leaves the result text unchanged.
		if (hasCorrectFields()) {
			int height = Integer
					.parseInt(((EditText) fragmentView
							.findViewById(R.id.editHeigthBody)).getText()
							.toString());
			int waist = Integer
					.parseInt(((EditText) fragmentView
							.findViewById(R.id.editWaistBody)).getText()
							.toString());
			int neck = Integer
					.parseInt(((EditText) fragmentView
							.findViewById(R.id.editNeckBody)).getText()
							.toString());
			boolean male = ((RadioButton) fragmentView
					.findViewById(R.id.radioMaleBody)).isChecked();
			double mFatPercent;
			// Men have no hip input, so 0 is passed in its place and the hidden hip field is never
			// read.
			if (male) {
				mFatPercent = bodyFatCalculator.calcBodyFatPercent(male,
						height, waist, 0, neck);
			} else {
				int hip = Integer
						.parseInt(((EditText) fragmentView
								.findViewById(R.id.editHipBody)).getText()
								.toString());
				mFatPercent = bodyFatCalculator.calcBodyFatPercent(male, height,
						waist, hip, neck);
			}
			setResultToTextView(setBodyFatResult(mFatPercent, male));
		}
	}

	private void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The screen's own view shares the window's token, so no view needs to hold focus.
		imm.hideSoftInputFromWindow(fragmentView.getWindowToken(), 0);
	}

	/**
	 * Writes the text, then scrolls the enclosing ScrollView to its bottom.
	 */
	private void setResultToTextView(String result) {
		((TextView) fragmentView.findViewById(R.id.tvResultBodyFatPercent))
				.setText("" + result);
		((ScrollView) fragmentView.findViewById(R.id.ScrollViewBodyFat))
				.fullScroll(ScrollView.FOCUS_DOWN);

	}

	private String setBodyFatResult(double mFatPercent, boolean male) {
		// Rounds to two decimals, e.g. 18.456 × 100 = 1845.6, which rounds to 1846, and 1846 / 100
		// gives 18.46.
		String result = String.valueOf(Math.round(mFatPercent * 100) / 100d);
		// Upper bounds are inclusive and the label uses the unrounded value, so a man at 17 is
		// labelled fitness, while one at 17.004 shows as 17.0 yet is labelled average; values at
		// or below 2 get no label.
		if (male) {
			if (mFatPercent > 2 && mFatPercent <= 5) {
				result += "\n"
						+ getResources().getString(
								R.string.bodyfat_result_essential);
			} else if (mFatPercent > 5 && mFatPercent <= 13) {
				result += "\n"
						+ getResources().getString(
								R.string.bodyfat_result_athlete);
			} else if (mFatPercent > 13 && mFatPercent <= 17) {
				result += "\n"
						+ getResources().getString(
								R.string.bodyfat_result_fitness);
			} else if (mFatPercent > 17 && mFatPercent <= 24) {
				result += "\n"
						+ getResources().getString(
								R.string.bodyfat_result_average);
			} else if (mFatPercent > 24) {
				result += "\n"
						+ getResources()
								.getString(R.string.bodyfat_result_obese);
			}
		} else {
			// Women's bands sit higher: 24 is fitness, 24.5 is average, and values at or below 10
			// show only the number.
			if (mFatPercent > 10 && mFatPercent <= 13) {
				result += "\n"
						+ getResources().getString(
								R.string.bodyfat_result_essential);
			} else if (mFatPercent > 13 && mFatPercent <= 20) {
				result += "\n"
						+ getResources().getString(
								R.string.bodyfat_result_athlete);
			} else if (mFatPercent > 20 && mFatPercent <= 24) {
				result += "\n"
						+ getResources().getString(
								R.string.bodyfat_result_fitness);
			} else if (mFatPercent > 24 && mFatPercent <= 31) {
				result += "\n"
						+ getResources().getString(
								R.string.bodyfat_result_average);
			} else if (mFatPercent > 31) {
				result += "\n"
						+ getResources()
								.getString(R.string.bodyfat_result_obese);
			}
		}
		return result;
	}

	private boolean fieldsAreEmpty() {
		EditText etHeight = (EditText) fragmentView
				.findViewById(R.id.editHeigthBody);
		EditText etNeck = (EditText) fragmentView
				.findViewById(R.id.editNeckBody);
		EditText etWaist = (EditText) fragmentView
				.findViewById(R.id.editWaistBody);
		EditText etHip = (EditText) fragmentView.findViewById(R.id.editHipBody);
		// Ends up holding the last empty field in the order height, neck, waist, hip, and that
		// field receives focus.
		EditText focusView = null;
		boolean error = false;
		// Every field is checked rather than stopping at the first, so each empty one gets its own
		// error mark.
		if (etHeight.getText().toString().equalsIgnoreCase("")) {
			etHeight.setError(getResources().getString(
					R.string.toast_fields_data));
			focusView = etHeight;
			error = true;
		}
		if (etNeck.getText().toString().equalsIgnoreCase("")) {
			etNeck.setError(getResources()
					.getString(R.string.toast_fields_data));
			focusView = etNeck;
			error = true;
		}
		if (etWaist.getText().toString().equalsIgnoreCase("")) {
			etWaist.setError(getResources().getString(
					R.string.toast_fields_data));
			focusView = etWaist;
			error = true;
		}
		// The hip field counts as required only while the female option is checked.
		if (((RadioButton) fragmentView.findViewById(R.id.radioFemaleBody))
				.isChecked()) {
			if (etHip.getText().toString().equalsIgnoreCase("")) {
				etHip.setError(getResources().getString(
						R.string.toast_fields_data));
				focusView = etHip;
				error = true;
			}
		}

		if (error) {
			// focusView is non-null here because error is only ever set together with it.
			focusView.requestFocus();
		}
		return error;
	}

	private boolean hasCorrectFields() {
		// The && chain stops at the first failing field, so only that field is marked and focused;
		// the inclusive ranges are height 50–300, neck 10–100, waist 20–250 and hip 20–300.
		if (hasCorrectValues(R.id.editHeigthBody, 50, 300,
				R.string.bodyfat_correct_height)
				&& hasCorrectValues(R.id.editNeckBody, 10, 100,
						R.string.bodyfat_correct_neck)
				&& hasCorrectValues(R.id.editWaistBody, 20, 250,
						R.string.bodyfat_correct_waist)) {
			if (((RadioButton) fragmentView.findViewById(R.id.radioFemaleBody))
					.isChecked()) {
				if (hasCorrectValues(R.id.editHipBody, 20, 300,
						R.string.bodyfat_correct_hip)) {
					return true;
				} else {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Bounds are inclusive, e.g. height 50 and 300 both pass. Input is parsed with
	 * Double.valueOf, so digits too long for an int fail the range check.
	 */
	private boolean hasCorrectValues(int viewID, int minVal, int maxVal,
			int stringMessage) {
		EditText view = (EditText) fragmentView.findViewById(viewID);
		// The text is parsed once per bound; a value outside the range shows the given message on
		// the field and takes focus.
		if (Double.valueOf(view.getText().toString()) >= minVal
				&& Double.valueOf(view.getText().toString()) <= maxVal) {
			return true;
		} else {
			view.setError(getResources().getString(stringMessage));
			view.requestFocus();
			return false;
		}
	}

	private void initializeUI() {
		((Button) fragmentView.findViewById(R.id.btnCalcBody))
				.setOnClickListener(this);

		((RadioGroup) fragmentView.findViewById(R.id.radioGroupSexBody))
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Only the female option reveals the hip row; any other checked id hides
						// it with GONE so it takes no space.
						if (checkedId == R.id.radioFemaleBody) {
							((TableRow) fragmentView
									.findViewById(R.id.tableRowHip))
									.setVisibility(View.VISIBLE);
						} else {
							((TableRow) fragmentView
									.findViewById(R.id.tableRowHip))
									.setVisibility(View.GONE);
						}
					}
				});
	}
}
