/*
 * Checks an email string against Android's stock email-address pattern.
 */
package com.seldelia.pe.utils;

import android.util.Patterns;

public class CarUtils {

	public static boolean validateEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
