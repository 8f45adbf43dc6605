package com.telmefen.fitcalc.utils;

public class BodyFatCalculator {

	/**
	 * US Navy circumference method, all lengths in centimetres. Men use waist minus neck, women
	 * waist plus hip minus neck; e.g. a man of 180 cm with waist 85 and neck 38 gets about 16.1.
	 */
	public double calcBodyFatPercent(boolean male, int height, int waist, int hip, int neck) {
		if (male) {
			// Waist must exceed neck. When they are equal, log10 gives -Infinity and the result is
			// -450; below that it is NaN.
			return 495 / (1.0324 - 0.19077 * Math.log10(waist - neck) + 0.15456 * Math.log10(height)) - 450;
		}
		return 495 / (1.29579 - 0.35004 * Math.log10(waist + hip - neck) + 0.221 * Math.log10(height)) - 450;
	}
}
