/*
 * Picks the smaller of two deposit amounts, each rounded half up to a whole number, ignoring an
 * amount that is zero or empty.
 */
package com.solvito.wdc.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class UtilPrice {

	/**
	 * 取感度低的订金
	 * 
	 * @param foregift
	 * @param presold
	 * @return
	 */
	public static String getForegift(String foregift, String presold) {

		if (UtilString.isEmpty(foregift)) {
			foregift = "0";
		}
		if (UtilString.isEmpty(presold)) {
			presold = "0";
		}

		BigDecimal bd1 = new BigDecimal(foregift);
		BigDecimal bd2 = new BigDecimal(presold);
		// e.g. "300.4" and "250.5" become 300 and 251, so "251" is returned; "0" and "80" give
		// "80".
		bd1 = bd1.setScale(0, RoundingMode.HALF_UP);
		bd2 = bd2.setScale(0, RoundingMode.HALF_UP);

		int foregiftInt = Integer.parseInt(bd1.toString());
		int presoldInt = Integer.parseInt(bd2.toString());

		if (foregiftInt == 0) {
			return presoldInt + "";
		}
		if (presoldInt == 0) {
			return foregiftInt + "";
		}

		if (foregiftInt > presoldInt) {
			return presoldInt + "";
		} else {
			return foregiftInt + "";
		}

	}

}
