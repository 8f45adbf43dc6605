/*
 * Shows the info screen with an info icon in the title bar and closes it when its OK button is
 * tapped.
 */
package com.telmefen.fitcalc.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.lannera.calculator.R;

public class AboutActivity extends Activity implements OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The left-icon feature has to be requested before setContentView, and the icon can be set
		// on the window only after that.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.activity_about);
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.ic_action_info);
		((Button) findViewById(R.id.btnInfoOk)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
