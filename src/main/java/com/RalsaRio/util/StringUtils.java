/*
 * String helpers for display names, input checks and word-bounded truncation, plus option tables
 * whose index 0 is a prompt; countryCodes and countryNames are parallel.
 */
package com.RalsaRio.util;

import android.text.TextUtils;

import java.text.BreakIterator;
import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils {
	public static final String[] maritalStatuses = { "Marital Status", "Single", "Married", "Long-term Relationship", "Single, Not Looking",
		"Married But Looking", "Separated", "Divorced", "Widow/Widower" };
		
	public static final String[] countryCodes = { "", "US", "AU", "CA", "DE", "FR", "INT", "PR", "UK", "ZA" };
		
	public static final String[] countryNames = { "Country", "United States", "Australia", "Canada", "Germany", "France",
		"International", "Puerto Rico", "United Kingdom", "South Africa" };	
	
	/**
	 * Finds the first equal entry, so indexOf(countryCodes, "CA") gives 3, and a missing value
	 * gives -1.
	 */
	public static int indexOf(String array[], String value) {
		return Collections.indexOfSubList(Arrays.asList(array), Arrays.asList(new String[] { value }));
	}	
	
	/**
	 * Removes < > : @ & /, trims, and caps the length at maxLen, falling back to "a user" when the
	 * result is empty or reads "null"; "  a<b>c  " becomes "abc".
	 */
	public static synchronized String sanitizeName(final String displayName, int maxLen) {
		String result;
		if (TextUtils.isEmpty(displayName) || displayName.equalsIgnoreCase("null")) {
			result = "a user";
		} else {
			result = displayName;
			result = result.replaceAll("[<>:@&\\/]", "").trim();
			if (TextUtils.isEmpty(result) || result.equalsIgnoreCase("null")) {
				result = "a user";
			} else {
				if (result.length() > maxLen) result = result.substring(0, maxLen);
				if (TextUtils.isEmpty(result)) result = "a user";
			}
		}
		return result;
	}
	
	public static boolean isAtLeast8Chars(String text) {
		return (!TextUtils.isEmpty(text) && text.length()>7); 
	}
	
	public static boolean isAtLeast10Chars(String text) {
		return (!TextUtils.isEmpty(text) && text.length()>9); 
	}
	
	public static boolean isValidEmail(String email) {
		// Domain labels allow only letters and digits and must end in a dot plus two or more
		// letters, so "x@host" fails; a null email throws.
		String regex = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@"+ "[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
		Pattern emailPattern = Pattern.compile(regex);
		Matcher emailMatcher = emailPattern.matcher(email);
		return emailMatcher.matches();
	}
	
	public static String truncateAtWord(String line){
		int limit = 20;
		if (line.length() > limit) {
			BreakIterator bi = BreakIterator.getWordInstance();
			bi.setText(line );
			// following(20) returns the first word boundary after index 20, so "The quick brown
			// fox jumps over" becomes "The quick brown fox jumps".
			return line.substring(0, bi.following(limit));
		}
		return line;		
	}	

	public StringUtils() {
	}
	
	public static synchronized String sanitizeDisplayName(final String displayName) {
		return sanitizeName(displayName, 15);		
	}

}
