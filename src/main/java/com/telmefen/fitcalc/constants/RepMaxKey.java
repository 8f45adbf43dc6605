/*
 * Key constants without values: TEXT_REPMAX and ten numbered variants, 50 to 95 in steps of five.
 */
package com.telmefen.fitcalc.constants;

// Constants used by RepMaxActivity
public enum RepMaxKey {

	TEXT_REPMAX, TEXT_REPMAX50, TEXT_REPMAX55, TEXT_REPMAX60, TEXT_REPMAX65, TEXT_REPMAX70,
	TEXT_REPMAX75, TEXT_REPMAX80, TEXT_REPMAX85, TEXT_REPMAX90, TEXT_REPMAX95;
}
