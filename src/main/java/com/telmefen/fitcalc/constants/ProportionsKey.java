/*
 * Plain key constants that carry no values or behavior.
 */
package com.telmefen.fitcalc.constants;

public enum ProportionsKey {

	TEXT_BMC, TEXT_DAILY, TEXT_WEIGHT, TEXT_THR, TEXT_HRMAX, TEXT_WATER, TEXT_CALCULATED,
	TEXT_WEIGHT_STATUS;
}
