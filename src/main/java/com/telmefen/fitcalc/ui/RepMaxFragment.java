/*
 * Estimates a one-repetition maximum from a lifted weight and a repetition count, then fills ten
 * training loads from 50 to 95 percent of it. onCreateView inflates the layout into fragmentView
 * and wires the calculate button to onClick. onClick checks the inputs with hasNoEmptyValues and
 * then hasCorrectValues, computes the result and fills the percentages through setPercent. Every
 * view lookup goes through fragmentView, so nothing here works before onCreateView has run. The
 * shown results are saved in onSaveInstanceState under RepMaxKey names and written back in
 * onActivityCreated, which the framework calls after onCreateView.
 */
package com.telmefen.fitcalc.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannera.calculator.R;
import com.telmefen.fitcalc.constants.RepMaxKey;

/**
 * Serves as its own click listener, and onClick tells buttons apart by view id.
 */
public class RepMaxFragment extends Fragment implements View.OnClickListener
{
	/**
	 * Root of the inflated layout, assigned in onCreateView. Every method finds the two input
	 * fields and the eleven result views through it.
	 */
	private View fragmentView;
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
        // The view exists only after onCreateView, so a save before that stores nothing and the
        // restore path then reads null strings, which leave the fields blank.
        if(fragmentView != null)
        {
        	// Texts are saved as displayed, already rounded, so a restore shows exactly what was
        	// on screen without recomputing anything.
        	String textOneRepMax = ((TextView) fragmentView.findViewById(R.id.tvOneRepResult)).getText().toString();
        	String repMax50 = ((TextView) fragmentView.findViewById(R.id.tvRepMax50Res)).getText().toString();
        	String repMax55 = ((TextView) fragmentView.findViewById(R.id.tvRepMax55Res)).getText().toString();
        	String repMax60 = ((TextView) fragmentView.findViewById(R.id.tvRepMax60Res)).getText().toString();
        	String repMax65 = ((TextView) fragmentView.findViewById(R.id.tvRepMax65Res)).getText().toString();
        	String repMax70 = ((TextView) fragmentView.findViewById(R.id.tvRepMax70Res)).getText().toString();
        	String repMax75 = ((TextView) fragmentView.findViewById(R.id.tvRepMax75Res)).getText().toString();
        	String repMax80 = ((TextView) fragmentView.findViewById(R.id.tvRepMax80Res)).getText().toString();
        	String repMax85 = ((TextView) fragmentView.findViewById(R.id.tvRepMax85Res)).getText().toString();
        	String repMax90 = ((TextView) fragmentView.findViewById(R.id.tvRepMax90Res)).getText().toString();
        	String repMax95 = ((TextView) fragmentView.findViewById(R.id.tvRepMax95Res)).getText().toString();
        	
        	// Keys are the enum constant names, and onActivityCreated reads them back through the
        	// same constants.
        	outState.putString(RepMaxKey.TEXT_REPMAX.name(), textOneRepMax);
        	outState.putString(RepMaxKey.TEXT_REPMAX50.name(), repMax50);
        	outState.putString(RepMaxKey.TEXT_REPMAX55.name(), repMax55);
        	outState.putString(RepMaxKey.TEXT_REPMAX60.name(), repMax60);
        	outState.putString(RepMaxKey.TEXT_REPMAX65.name(), repMax65);
        	outState.putString(RepMaxKey.TEXT_REPMAX70.name(), repMax70);
        	outState.putString(RepMaxKey.TEXT_REPMAX75.name(), repMax75);
        	outState.putString(RepMaxKey.TEXT_REPMAX80.name(), repMax80);
        	outState.putString(RepMaxKey.TEXT_REPMAX85.name(), repMax85);
        	outState.putString(RepMaxKey.TEXT_REPMAX90.name(), repMax90);
        	outState.putString(RepMaxKey.TEXT_REPMAX95.name(), repMax95);
        }
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// A null bundle means a fresh start, so the result views keep their layout defaults.
		// fragmentView is already set here because onCreateView runs before onActivityCreated.
		if (savedInstanceState != null)
		{
			((TextView) fragmentView.findViewById(R.id.tvOneRepResult)).setText(savedInstanceState.getString(RepMaxKey.TEXT_REPMAX.name()));
			((TextView) fragmentView.findViewById(R.id.tvRepMax50Res)).setText(savedInstanceState.getString(RepMaxKey.TEXT_REPMAX50.name()));
			((TextView) fragmentView.findViewById(R.id.tvRepMax55Res)).setText(savedInstanceState.getString(RepMaxKey.TEXT_REPMAX55.name()));
			((TextView) fragmentView.findViewById(R.id.tvRepMax60Res)).setText(savedInstanceState.getString(RepMaxKey.TEXT_REPMAX60.name()));
			((TextView) fragmentView.findViewById(R.id.tvRepMax65Res)).setText(savedInstanceState.getString(RepMaxKey.TEXT_REPMAX65.name()));
			((TextView) fragmentView.findViewById(R.id.tvRepMax70Res)).setText(savedInstanceState.getString(RepMaxKey.TEXT_REPMAX70.name()));
			((TextView) fragmentView.findViewById(R.id.tvRepMax75Res)).setText(savedInstanceState.getString(RepMaxKey.TEXT_REPMAX75.name()));
			((TextView) fragmentView.findViewById(R.id.tvRepMax80Res)).setText(savedInstanceState.getString(RepMaxKey.TEXT_REPMAX80.name()));
			((TextView) fragmentView.findViewById(R.id.tvRepMax85Res)).setText(savedInstanceState.getString(RepMaxKey.TEXT_REPMAX85.name()));
			((TextView) fragmentView.findViewById(R.id.tvRepMax90Res)).setText(savedInstanceState.getString(RepMaxKey.TEXT_REPMAX90.name()));
			((TextView) fragmentView.findViewById(R.id.tvRepMax95Res)).setText(savedInstanceState.getString(RepMaxKey.TEXT_REPMAX95.name()));	
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		fragmentView = inflater.inflate(R.layout.rep_max_layout, container, false);

		//set focus
		fragmentView.findViewById(R.id.ScrollViewRepMax).requestFocus();
		((Button) fragmentView.findViewById(R.id.btnOneRepCalc)).setOnClickListener(this);
		
		return fragmentView;
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}
	
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.btnOneRepCalc:
				//calculate btn clicked!
				hideSoftKeyboard();

				// Empty fields are rejected first, since Double.parseDouble would throw on an empty
				// string.
				if (hasNoEmptyValues())
				{
					// The int cast truncates decimal input toward zero: 82.9 becomes 82, and 0.5
					// becomes 0, which then fails the weight range check.
					int mExerciseWeight, mRepsNum;
					// Digits too long for an int are cast to Integer.MAX_VALUE, which fails the range check.
					mExerciseWeight = (int) Double.parseDouble(((EditText) fragmentView.findViewById(R.id.editExWeight)).getText().toString());
					mRepsNum = (int) Double.parseDouble(((EditText) fragmentView.findViewById(R.id.editNumReps)).getText().toString());

					// Only a weight from 1 to 999 and at least one rep reach the formula. The
					// formula casts the weight to double before multiplying, so the division by 30
					// is not integer division.
					if(hasCorrectValues(mExerciseWeight, mRepsNum))
					{
						/** 1RM Epley calculations*/
						double mOneRep = (double) mExerciseWeight * mRepsNum / 30 + mExerciseWeight;
						//Round
						String mOneRepRes = Math.round(mOneRep * 100) / 100.0d + "";

						/**Set data*/
						((TextView) fragmentView.findViewById(R.id.tvOneRepResult)).setText(mOneRepRes);
						// Example: weight 100 and 10 reps give 100*10/30 + 100 = 133.333..., which
						// is shown as 133.33, and setPercent receives the unrounded value.
						// setPercent rounds each load to one decimal: 50 percent is 66.6665, times
						// 10 rounds to 667, shown as 66.7.
						setPercent(mOneRep);
						((ScrollView) fragmentView.findViewById(R.id.ScrollViewRepMax)).fullScroll(View.FOCUS_DOWN);
					}
				}
			break;
		}
	}
	
	/**hideSoftKeyboard*/
	private void hideSoftKeyboard()
	{
		// The screen's own view shares the window's token, so no view needs to hold focus.
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(fragmentView.getWindowToken(), 0);
	}
	
	/**
	 * Checks the already parsed values: the weight must be 1 to 999 and the reps at least 1, with
	 * no upper limit on reps. Both checks always run, so both fields can show an error at once.
	 * Focus then lands on the reps field because it is assigned last. Returns true only when
	 * neither check failed.
	 */
	private boolean hasCorrectValues(int exWeight, int numReps)
	{
		boolean noError = true;
		EditText etWeight = (EditText) fragmentView.findViewById(R.id.editExWeight);
		EditText etReps = (EditText) fragmentView.findViewById(R.id.editNumReps);
		View focusView = null;

		if(exWeight <= 0 || exWeight > 999)
		{
			etWeight.setError(getResources().getString(R.string.toast_proportions_incorrect_weight));
			focusView = etWeight;
			noError = false;
		}

		if(numReps < 1)
		{
			etReps.setError(getResources().getString(R.string.toast_incorrect_reps));
			focusView = etReps;
			noError = false;
		}

		if(!noError)
		{
			// focusView is non-null here because every branch that clears noError also sets it.
			focusView.requestFocus();
		}

		return noError;
	}

	/**
	 * Marks each empty input field with the same error message. As in hasCorrectValues, the reps
	 * field takes focus when both fields are empty.
	 */
	private boolean hasNoEmptyValues()
	{
		boolean noError = true;
		EditText etWeight = (EditText) fragmentView.findViewById(R.id.editExWeight);
		EditText etReps = (EditText) fragmentView.findViewById(R.id.editNumReps);
		View focusView = null;

		// Only a zero-length string counts as empty here, because the text is not trimmed.
		if(etWeight.getText().toString().equalsIgnoreCase(""))
		{
			etWeight.setError(getResources().getString(R.string.toast_fields_data));
			focusView = etWeight;
			noError = false;
		}

		if(etReps.getText().toString().equalsIgnoreCase(""))
		{
			etReps.setError(getResources().getString(R.string.toast_fields_data));
			focusView = etReps;
			noError = false;
		}

		if(!noError)
		{
			focusView.requestFocus();
		}

		return noError;
	}
	
	/**Calculates and sets all percentages of max lift*/
	private void setPercent(double oneRep)
	{
		((TextView) fragmentView.findViewById(R.id.tvRepMax50Res)).setText(Math.round(oneRep * 0.5 * 10) / 10.0d + "");
		((TextView) fragmentView.findViewById(R.id.tvRepMax55Res)).setText(Math.round(oneRep * 0.55 * 10) / 10.0d + "");
		((TextView) fragmentView.findViewById(R.id.tvRepMax60Res)).setText(Math.round(oneRep * 0.6 * 10) / 10.0d + "");
		((TextView) fragmentView.findViewById(R.id.tvRepMax65Res)).setText(Math.round(oneRep * 0.65 * 10) / 10.0d + "");
		((TextView) fragmentView.findViewById(R.id.tvRepMax70Res)).setText(Math.round(oneRep * 0.7 * 10) / 10.0d + "");
		((TextView) fragmentView.findViewById(R.id.tvRepMax75Res)).setText(Math.round(oneRep * 0.75 * 10) / 10.0d + "");
		((TextView) fragmentView.findViewById(R.id.tvRepMax80Res)).setText(Math.round(oneRep * 0.8 * 10) / 10.0d + "");
		((TextView) fragmentView.findViewById(R.id.tvRepMax85Res)).setText(Math.round(oneRep * 0.85 * 10) / 10.0d + "");
		((TextView) fragmentView.findViewById(R.id.tvRepMax90Res)).setText(Math.round(oneRep * 0.9 * 10) / 10.0d + "");
		((TextView) fragmentView.findViewById(R.id.tvRepMax95Res)).setText(Math.round(oneRep * 0.95 * 10) / 10.0d + "");
	}
}
