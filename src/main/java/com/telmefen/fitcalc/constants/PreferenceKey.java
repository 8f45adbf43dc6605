/*
 * Each constant carries a preference key string, and toString returns that string instead of the
 * constant's name.
 */
package com.telmefen.fitcalc.constants;

public enum PreferenceKey {

	KEY_NOTE("NoteKey"), KEY_HEIGHT("Height"), KEY_WEIGHT("Weight");

	private final String keyValue;

	PreferenceKey(String keyValue) {
		this.keyValue = keyValue;
	}

	@Override
	public String toString() {
		return keyValue;
	}
}
