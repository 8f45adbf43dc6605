package com.telmefen.fitcalc.constants;

// Constants used by Calculator Activity
public enum CalculatorKey {

	/**
	 * Only the names are used as keys, so renaming a constant changes the key it stands for.
	 */
	KEY_PROT, KEY_FATS, KEY_CARB, KEY_CAL, KEY_BTN_ENABLED, KEY_SELECTED_ID, KEY_FOOD_STRUCT,
	KEY_FOOD_NAME, KEY_FOOD_NAME_TV, KEY_USER;
}
