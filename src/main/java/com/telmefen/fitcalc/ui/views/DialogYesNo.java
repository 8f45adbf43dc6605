/*
 * Builds a yes/no confirmation dialog from a layout resource, with an alert icon in the title bar,
 * a message line and two buttons. Callers set the three texts and take the buttons to attach their
 * own click handling. The constructor sets the content view before it looks up the views, so the
 * setters and getters work as soon as the object exists. On screens at least 600 dp wide, the
 * message and both buttons switch to large text at the tablet size.
 */
package com.telmefen.fitcalc.ui.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lannera.calculator.R;

public class DialogYesNo extends Dialog {

	private Button dialogButtonYes;
	private Button dialogButtonNo;
	private TextView textMessage;
	private Context context;
	
	public DialogYesNo(Context context, int theme) {
		super(context, theme);
		this.context = context;
		// The window feature has to be requested before setContentView, because Android rejects
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.layout_dialog);
		setTitle(R.string.btn_clear);
		getWindow().setTitleColor(Color.WHITE);
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.ic_alert);
		dialogButtonYes = (Button) findViewById(R.id.btnYes);
		dialogButtonNo = (Button) findViewById(R.id.btnNo);
		textMessage = (TextView) findViewById(R.id.tvAlert);
		// The context is cast to an Activity so its display can be read, so the dialog must be
		// built with an Activity context.
		if (getScreenWidthDp((Activity) context) >= 600) {
			setDialogForTablet();
		}
	}
	/**
	 * Converts the display width from pixels to dp; for example, 1600 px at density 2.0 gives 800
	 * dp, which takes the tablet path.
	 */
	private float getScreenWidthDp(Activity context) {
		Display display = context.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float density = context.getResources().getDisplayMetrics().density;
		float dpWidth = outMetrics.widthPixels / density;
		return dpWidth;
	}
	
	private void setDialogForTablet() {
		// The size is applied after the appearance so it overrides the appearance's size.
		// getDimension returns pixels, so the size is set in pixels.
		textMessage.setTextAppearance(context, android.R.style.TextAppearance_Large);
		textMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.tablet_text_size));
		dialogButtonYes.setTextAppearance(context, android.R.style.TextAppearance_Large);
		dialogButtonYes.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.tablet_text_size));
		dialogButtonNo.setTextAppearance(context, android.R.style.TextAppearance_Large);
		dialogButtonNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.tablet_text_size));
	}
	public void setYesButtonText(String text) {
		dialogButtonYes.setText(text);
	}
	
	public void setNoButtonText(String text) {
		dialogButtonNo.setText(text);
	}
	
	public void setTextMessage(String text) {
		textMessage.setText(text);
	}
	
	public Button getYesButton() {
		return dialogButtonYes;
	}
	
	public Button getNoButton() {
		return dialogButtonNo;
	}
}
