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
		super(context, R.style.TransparentProgressDialog);
		setContentView(new ProgressBar(context));
		setCancelable(false);
	}

	public static TransparentProgressDialog show(Context context, String title, String message) {
		TransparentProgressDialog dialog = new TransparentProgressDialog(context);
		dialog.setTitle(title);
		dialog.show();
		return dialog;
	}
}
