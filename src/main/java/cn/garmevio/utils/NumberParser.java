/*
 * Keeps a leading minus and strips every other non-digit: "-12a3" gives "-123", "a-1" gives "1",
 * null gives null.
 */
package cn.garmevio.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberParser
{
	public static String digitsOnly(String number) {
		String result = null;
		if(number != null) {
			String prefix = "";
			if(number.length() > 0) {
				char temp = number.toCharArray()[0];
				if(temp == '-') prefix = temp + "";
			}
			Pattern pattern = Pattern.compile("[^0-9]");
			Matcher matcher = pattern.matcher(number);
			result = prefix + matcher.replaceAll("").trim().replace(" ", "");
		}
		return result;
	}
}
