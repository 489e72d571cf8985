// Stand-in for the Kakao game platform's device queries: the country of the device's locale.
package com.kakaogame;

import java.util.Locale;

public class KGSystem {
	public static String getCountryCode() {
		return Locale.getDefault().getCountry();
	}
}
