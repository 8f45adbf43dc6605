/*
 * Shows a dialog-styled tips screen for a body-proportions result. When the caller's "From" extra
 * equals "Tips", showTips reads weight status, height, activity factor and sex from the intent,
 * and makeMessageTips builds one text from string resources: an ideal-weight range derived from
 * height, advice lines chosen by which status resource the status string equals, extra lines for
 * males in most groups, and a low-activity line. The OK button only closes the screen.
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

public class TipsActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, which is why the icon drawable is set only afterwards.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		
		setContentView(R.layout.activity_tip);
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				R.drawable.ic_alert);
		setWindowLayoutParams();
		((Button) findViewById(R.id.btnAlertOk)).setOnClickListener(this);
		showTips();
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	private void setWindowLayoutParams() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float density = getResources().getDisplayMetrics().density;
		float dpWidth = outMetrics.widthPixels / density;
		// Narrow screens fill the width; 600 dp or more gets the fixed width, so a 1600 px screen
		// at density 2.0, being 800 dp, qualifies.
		if (dpWidth >= 600) {
			DisplayMetrics dMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
			// As in the detail dialog, the width is 500 dp in pixels.
			int screenWidth = (int) (dMetrics.densityDpi / 160f * 500);
			getWindow().setLayout(screenWidth, LayoutParams.WRAP_CONTENT);
		} else {
			getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
	}
	
	private void showTips() {
		Intent intent = getIntent();
		// The "From" extra must be present since equals is called on it; any value other than
		// "Tips" leaves the tip text unset.
		if (intent.getStringExtra("From").equals("Tips")) {
			getWindow().setTitle(getResources().getString(R.string.proportions_btn_tips));
			
			String weightStatus = intent.getStringExtra("WeightStatus");
			String height = intent.getStringExtra("Height");
			// A missing activity extra defaults to -1, which the low-activity check later
			// excludes; a missing sex counts as male.
			float lifeActivity= intent.getFloatExtra("LifeActivity", -1);
			boolean male = intent.getBooleanExtra("Male", true);
			
			makeMessageTips(weightStatus, lifeActivity, male, height);
		}
	}
	
	private void makeMessageTips(String weightStatus, float lifeActivity, boolean male, String height) {
		StringBuilder tip = new StringBuilder();
		
		int minIdealWeight;
		int maxIdealWeight;
		
		// Height arrives as whole centimetres in a string; null or a value like "180.5" makes
		// Integer.valueOf throw.
		int userHeight = Integer.valueOf(height);
		
		// The range is a BMI band times height in metres squared, truncated by the int cast: a 180
		// cm male gets 21 × 3.24 = 68.04 → 68 up to 26 × 3.24 = 84.24 → 84; a 165 cm female gets
		// 19 × 2.7225 → 51 up to 24 × 2.7225 → 65.
		if (male) {
			minIdealWeight = (int) (21 * ((userHeight / 100.0) * (userHeight / 100.0)));
			maxIdealWeight = (int) (26 * ((userHeight / 100.0) * (userHeight / 100.0)));
		} else {
			minIdealWeight = (int) (19 * ((userHeight / 100.0) * (userHeight / 100.0)));
			maxIdealWeight = (int) (24 * ((userHeight / 100.0) * (userHeight / 100.0)));
		}
		
		// The status must equal one of the localized proportions_bmi_* strings exactly; statuses 1
		// to 3, 4, 5 and 6 to 8 each get their own block, and an unmatched status adds nothing
		// here.
		if (weightStatus.equals(getResources().getString(R.string.proportions_bmi_1))
				|| weightStatus.equals(getResources().getString(R.string.proportions_bmi_2)) 
				|| weightStatus.equals(getResources().getString(R.string.proportions_bmi_3))) {
			tip.append(getResources().getString(R.string.p_tips_ideal_weight)).append(" ").append(minIdealWeight).append("-")
					.append(maxIdealWeight).append(" ")
					.append(getResources().getString(R.string.p_tips_ideal_weight2)).append("\n")
					.append(getResources().getString(R.string.p_tips_underweight_1)).append("\n")
					.append(getResources().getString(R.string.p_tips_underweight_6)).append("\n")
					.append(getResources().getString(R.string.p_tips_underweight_2_no_hp)).append("\n")
					.append(getResources().getString(R.string.p_tips_underweight_5_no_hp)).append("\n")
					.append(getResources().getString(R.string.p_tips_underweight_7_no_hp));
		}
		
		// Status 4 is the only group without the ideal-weight range.
		if (weightStatus.equals(getResources().getString(R.string.proportions_bmi_4))) {
			tip.append(getResources().getString(R.string.p_tips_normal_1)).append("\n")
					.append(getResources().getString(R.string.p_tips_normal_2_no_hp));
			if (male) {
				tip.append("\n").append(getResources().getString(R.string.p_tips_normal_man_no_hp));
			}
		}
		
		// Status 5 and statuses 6 to 8 share the ideal-weight line, three overweight_and_opacity
		// lines and the male line; they differ only in the header and two other lines.
		if (weightStatus.equals(getResources().getString(R.string.proportions_bmi_5))) {
			tip.append(getResources().getString(R.string.p_tips_ideal_weight)).append(" ").append(minIdealWeight).append("-")
					.append(maxIdealWeight).append(" ")
					.append(getResources().getString(R.string.p_tips_ideal_weight2)).append("\n")
					.append(getResources().getString(R.string.p_tips_overweight)).append("\n")
					.append(getResources().getString(R.string.p_tips_overweight_and_opacity_3)).append("\n")
					.append(getResources().getString(R.string.p_tips_overweight_and_opacity_5)).append("\n")
					.append(getResources().getString(R.string.p_tips_overweight_3_no_hp)).append("\n")
					.append(getResources().getString(R.string.p_tips_overweight_4_no_hp)).append("\n")
					.append(getResources().getString(R.string.p_tips_overweight_and_opacity_4_no_hp));
					
			if (male) {
				tip.append("\n").append(getResources().getString(R.string.p_tips_overweight_and_opacity_man_no_hp));
			}
		}
		
		if (weightStatus.equals(getResources().getString(R.string.proportions_bmi_6))
				|| weightStatus.equals(getResources().getString(R.string.proportions_bmi_7)) 
				|| weightStatus.equals(getResources().getString(R.string.proportions_bmi_8))) {
			tip.append(getResources().getString(R.string.p_tips_ideal_weight)).append(" ").append(minIdealWeight).append("-")
					.append(maxIdealWeight).append(" ")
					.append(getResources().getString(R.string.p_tips_ideal_weight2)).append("\n")
					.append(getResources().getString(R.string.p_tips_opacity)).append("\n")
					.append(getResources().getString(R.string.p_tips_overweight_and_opacity_3)).append("\n")
					.append(getResources().getString(R.string.p_tips_overweight_and_opacity_5)).append("\n")
					.append(getResources().getString(R.string.p_tips_opacity_3_no_hp)).append("\n")
					.append(getResources().getString(R.string.p_tips_overweight_and_opacity_4_no_hp)).append("\n")
					.append(getResources().getString(R.string.p_tips_opacity_4_no_hp));
			if (male) {
				tip.append("\n").append(getResources().getString(R.string.p_tips_overweight_and_opacity_man_no_hp));
			}
		}
		
		// Factors from 0 up to but not including 2 add the low-activity line, so 1.55 qualifies
		// and 2.0 does not; if no status block matched, the text starts with a line break.
		if (lifeActivity != -1 && lifeActivity >= 0 && lifeActivity < 2) {
			tip.append("\n").append(getResources().getString(R.string.p_tips_lifeactivity_low));
		}
		
		((TextView) findViewById(R.id.tvTip)).setText(tip.toString());
	}
}
