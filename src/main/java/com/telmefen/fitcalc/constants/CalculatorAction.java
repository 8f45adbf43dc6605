package com.telmefen.fitcalc.constants;

// Constants to choose action for finishing Calculator Activity with result
public enum CalculatorAction {

	/**
	 * The numbers are fixed and are read through getActionValue(), not ordinal(), so reordering
	 * these constants does not change the values handed back as a result.
	 */
	ACTION_RECALC(0), ACTION_ADD(1), ACTION_DELETE(2), ACTION_CLEAR(3);

	private final int actionNumber;

	CalculatorAction(int actionNumber) {
		this.actionNumber = actionNumber;
	}

	public int getActionValue() {
		return this.actionNumber;
	}
}
