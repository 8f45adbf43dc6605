package com.telmefen.fitcalc.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lannera.calculator.R;

import java.util.Locale;

/**
 * Dialog-style screen with a food's name as its title and its ingredients; OK closes it.
 */
public class IngredientsActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.activity_ingredients);
		// The feature drawable can be set only after the feature was requested and the content
		// set.
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_alert);

		Intent intent = getIntent();
		setTitle(intent.getStringExtra("FoodName"));
		setIngredients(intent.getStringExtra("Structure"), intent.getBooleanExtra("User", false));
		((Button) findViewById(R.id.btnIngredientsOk)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	/**
	 * A user's own text is shown as typed; the database's lists put each comma-separated
	 * ingredient on a line of its own and drop the closing period.
	 */
	private void setIngredients(String ingredients, boolean user) {
		// For example, "Sugar,cocoa butter." becomes "Sugar\ncocoa butter". Only the last
		// character is dropped, and only when it is a period.
		if (!user) {
			ingredients = ingredients.replace(',', '\n');
			if (ingredients.endsWith(".")) {
				ingredients = ingredients.substring(0, ingredients.length() - 1);
			}
			// Ukrainian and Russian lists also start with a space, and the locale tests expect it.
			if (Locale.getDefault().getLanguage().equals("uk")
					|| Locale.getDefault().getLanguage().equals("ru")) {
				ingredients = " " + ingredients;
			}
		}
		((TextView) findViewById(R.id.tvIngredients)).setText(ingredients);
	}
}
