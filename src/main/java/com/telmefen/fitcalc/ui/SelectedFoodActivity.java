/*
 * Shows one food's details in a dialog-styled window: the caller's intent supplies name,
 * ingredients, nutrient strings, list position and row id, and onCreate fills the title,
 * ingredient text and per-100-gram values. The single action button reads Edit when the caller
 * flagged a search-list launch and Delete otherwise, and onClick picks its branch by comparing
 * that label. Delete hands the position and id back to the caller as an OK result; Edit opens the
 * item editor with the id and closes this screen.
 */
package com.telmefen.fitcalc.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lannera.calculator.R;

import java.util.Locale;

public class SelectedFoodActivity extends Activity implements
		OnClickListener {
	private final int REQUEST_CODE_EDIT = 3;
	private boolean isCalledFromSearchList;
	/**
	 * Position and id stay -1 when the caller omits them, and are passed on unchanged by
	 * deleteItem and editItem.
	 */
	private int position = -1;
	private long id = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView or Android throws, which is why
		// the icon drawable is set only after the layout exists.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		
		Intent intent = getIntent();
		String ingridients = intent.getStringExtra("Structure");
		String foodName = intent.getStringExtra("FoodName");
		String proteins = intent.getStringExtra("Proteins");
		String fats = intent.getStringExtra("Fats");
		String carbo = intent.getStringExtra("Carbo");
		String cal = intent.getStringExtra("Cal");
		boolean user = intent.getBooleanExtra("User", false);
		isCalledFromSearchList = intent.getBooleanExtra("CalledFromListSearch", false);
		
		position = intent.getIntExtra("Position", -1);
		id = intent.getLongExtra("Id", -1);
		
		setContentView(R.layout.activity_selected_food);
		// Needs the layout and isCalledFromSearchList in place first, since it looks up the button
		// and reads the flag.
		setButtonText();
		
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_alert);
		setWindowLayoutParams();
		setHeaderText(foodName);
		setIngridients(ingridients, user);
		((Button) findViewById(R.id.btnCancel)).setOnClickListener(this);
		((Button) findViewById(R.id.btnAction)).setOnClickListener(this);
		setValues(proteins, fats, carbo, cal);
	}

	/** Listener Interface */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnCancel) {
			finish();
		} else if (v.getId() == R.id.btnAction) {
			// The label set once by setButtonText is the only record of this screen's mode, so the
			// text and this comparison must use the same string resources.
			if(((Button) findViewById(R.id.btnAction)).getText().
					equals(getResources().getString(R.string.btn_edit))) {
				editItem();
			} else if(((Button) findViewById(R.id.btnAction)).getText().
					equals(getResources().getString(R.string.btn_delete))) {
				deleteItem();
			}
		} 
	}

	private void setWindowLayoutParams() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float density = getResources().getDisplayMetrics().density;
		float dpWidth = outMetrics.widthPixels / density;
		// Width in dp decides the layout: 1200 px at density 2.0 is 600 dp and gets the fixed
		// width, while 1080 px at 3.0 is 360 dp and fills the screen.
		if (dpWidth >= 600) {
			DisplayMetrics dMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
			// 500 dp in pixels: densityDpi 240 gives 240/160 = 1.5, so 750 px; 320 gives 2, so
			// 1000 px.
			int screenWidth = (int) (dMetrics.densityDpi / 160f * 500);
			getWindow().setLayout(screenWidth, LayoutParams.WRAP_CONTENT);
		} else {
			getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
	}
	
	private void setButtonText() {
		if(isCalledFromSearchList) {
			((Button) findViewById(R.id.btnAction)).setText(getResources().getString(R.string.btn_edit));
		} else {
			((Button) findViewById(R.id.btnAction)).setText(getResources().getString(R.string.btn_delete));
		}
	}
	
	/**
	 * Each nutrient string must parse as a double or Double.valueOf throws; values round to one
	 * decimal, so 12.345 becomes 123.45, rounds to 123 and shows as 12.3. The gram field is always
	 * 100.
	 */
	private void setValues(String proteins, String fats, String carbo, String cal) {
		((TextView) findViewById(R.id.tvGrammsSelectedItem)).setText(String.valueOf(100));
		((TextView) findViewById(R.id.tvProteinsSelectedItem)).
			setText(String.valueOf((double)Math.round((Double.valueOf(proteins)) * 10) / 10));
		((TextView) findViewById(R.id.tvFatsSelectedItem)).
			setText(String.valueOf((double)Math.round((Double.valueOf(fats)) * 10) / 10));
		((TextView) findViewById(R.id.tvCarbohydratesSelectedItem)).
			setText(String.valueOf((double)Math.round((Double.valueOf(carbo)) * 10) / 10));
		((TextView) findViewById(R.id.tvCaloriesSelectedItem)).
			setText(String.valueOf((double)Math.round((Double.valueOf(cal)) * 10) / 10));
	}
	
	private void deleteItem() {
		Intent calcIntent = new Intent(this, CalculatorFragment.class);
		calcIntent.setAction("com.lannera.calculator.intent.action.deleterow");
		calcIntent.putExtra("Position", position);
		calcIntent.putExtra("Id", id);
		setResult(Activity.RESULT_OK, calcIntent);
		finish();
	}
	
	private void editItem() {
		Intent editIntent = new Intent(this, EditItemActivity.class);
		editIntent.setAction("com.lannera.calculator.intent.action.editrow");
		editIntent.putExtra("Id", id);
		startActivityForResult(editIntent, REQUEST_CODE_EDIT);
		// The same intent that starts the editor is also set as this screen's OK result just
		// before it closes.
		setResult(Activity.RESULT_OK, editIntent);
		finish();
	}
	
	private void setHeaderText(String foodName) {
		char[] foodNameLetters = foodName.toCharArray();
		// Only the first character is upper-cased with the device locale, so foodName must be
		// non-null and non-empty; "apple pie" becomes "Apple pie".
		char[] foodNameFirstLetter = String.valueOf(foodNameLetters[0]).toUpperCase(Locale.getDefault()).toCharArray();
		foodNameLetters[0] = foodNameFirstLetter[0];
		foodName = String.valueOf(foodNameLetters);
		setTitle(foodName);
	}
	
	private void setIngridients(String ingridients, boolean user) {
		// Missing or empty ingredients show a placeholder; entries flagged as user-made are shown
		// verbatim, the rest are reformatted.
		if(ingridients == null || ingridients.equals("")) {
			((TextView) findViewById(R.id.tvFoodIngredientsSelectedItem)).
				setText(getResources().getString(R.string.tv_no_ingredients));
		} else if(!user) {
			setFormattedIngridients(ingridients);
		} else {
			((TextView) findViewById(R.id.tvFoodIngredientsSelectedItem)).
				setText(ingridients);
		}
	}
	
	private void setFormattedIngridients(String ingridients) {
		// The caller rules out an empty string, so the last-index check below stays in range. Each
		// comma becomes a line break and a closing period a space: "milk, sugar." turns into
		// "milk" and " sugar " on two lines.
		char[] ingridientsLetter = ingridients.toCharArray();
		for(int i = 0; i < ingridientsLetter.length; i++) {
			if(ingridientsLetter[i] == ',') {
			    ingridientsLetter[i] = '\n';
			}
		}
		if(ingridientsLetter[ingridientsLetter.length - 1] == '.') {
			ingridientsLetter[ingridientsLetter.length - 1] = ' ';
		}
		// Ukrainian and Russian locales also get one leading space before the text.
		if(Locale.getDefault().getLanguage().equals("uk") ||
		   Locale.getDefault().getLanguage().equals("ru")) {
			((TextView) findViewById(R.id.tvFoodIngredientsSelectedItem)).
				setText(" " + String.valueOf(ingridientsLetter));
		} else {
			((TextView) findViewById(R.id.tvFoodIngredientsSelectedItem)).
				setText(String.valueOf(ingridientsLetter));
		}
	}
}
