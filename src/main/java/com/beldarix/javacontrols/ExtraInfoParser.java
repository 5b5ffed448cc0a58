/*
 * Turns a string of comma-separated key:value pairs into a map, so "a:1,b:2" gives a=1 and b=2.
 */
package com.beldarix.javacontrols;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ExtraInfoParser {

	public Map<String, String> parse(String string) {
		Map<String, String> args = new HashMap<String, String>();
		for (String eachArgument : Arrays.asList(string.split(","))) {
			String[] splitArgument = eachArgument.split(":");
			// A pair with no colon, including an empty input, throws
			// ArrayIndexOutOfBoundsException; a repeated key keeps its last value.
			args.put(splitArgument[0], splitArgument[1]);
		}
		return args;
	}


}
