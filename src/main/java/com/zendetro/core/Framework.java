package com.zendetro.core;

import java.text.DateFormatSymbols;

/**
 * Shared text helpers for the screens.
 */
public class Framework {

	/**
	 * Full month name for a 0-based month, as Calendar.MONTH gives it: 0 is "January".
	 */
	public String MonthText(int month) {
		return new DateFormatSymbols().getMonths()[month];
	}
}
