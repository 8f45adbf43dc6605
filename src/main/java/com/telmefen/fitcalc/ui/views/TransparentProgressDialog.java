package com.telmefen.fitcalc.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.lannera.calculator.R;

/**
 * A spinning progress indicator on a transparent background, shown while the food database opens.
 */
public class TransparentProgressDialog extends Dialog {

	public TransparentProgressDialog(Context context) {
		// The style supplies the transparent window. Only a ProgressBar is shown.
		super(context, R.style.TransparentProgressDialog);
		setContentView(new ProgressBar(context));
	}

	/**
	 * The window has no title or text, so the title and message are not shown; callers pass "".
	 */
	public static TransparentProgressDialog show(Context context, String title, String message) {
		TransparentProgressDialog dialog = new TransparentProgressDialog(context);
		// It is shown before it is returned; the caller must dismiss it.
		dialog.show();
		return dialog;
	}
}
