/*
 * Builds, once per process, the list of spreadsheet formula categories that callers display. Each
 * category pairs a localized label with a signature array and a description array, all held in
 * static fields. The first call to getStaticFormulaList looks up every label through the given
 * Context, wraps nine topic categories plus one combined category, and stores the list in a static
 * cache. Later calls return that cached list and never touch their Context. Signatures and
 * descriptions are linked only by array position, so each pair of arrays must keep the same length
 * and order.
 */
package com.beldarix.javacontrols;

import android.content.Context;

import com.valrofen.tgv.lib.request.ExcelFormulaCategory;
import com.beldarix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This class generates and returns the entire list of excel functions sorted
 * by category.
 */
public class ExcelFunctionsList {

	/**
	 * Cache that the first getStaticFormulaList call fills and that nothing in this class resets;
	 * null means the list has not been built yet. The labels inside stay in the language of the
	 * first caller's Context, even if a later Context would resolve the same resources
	 * differently.
	 */
	private static ArrayList<ExcelFormulaCategory> excelFormulaCategories = null;

	/**
	 * Signature strings for the date and time category, using the display convention shared by
	 * every array here: square brackets mark an optional argument and an ellipsis marks a
	 * repeatable one. Entry i is described by dateAndTimeDescs[i], so adding a function here means
	 * adding its text at the same index there.
	 */
	private static String[] dateAndTimeFuncs = {
		"DATE(year, month, day)",
		"DATEVALUE(date_text)",
		"DAY(serial_number)",
		"HOUR(serial_number)",
		"MINUTE(serial_number)",
		"MONTH(serial_number)",
		"NOW()",
		"SECOND(serial_number)",
		"TIME(hour, minute, second)",
		"TIMEVALUE(time_text)",
		"TODAY()",
		"YEAR(serial_number)"
	};

	/**
	 * Descriptions for dateAndTimeFuncs, matched only by index. For example, index 6 is NOW() in
	 * the signature array and must stay "Returns the serial number of the current date and time."
	 * here; a shifted entry silently pairs every later signature with the wrong text.
	 */
	private static String[] dateAndTimeDescs = {
		"Returns the serial number of a particular date.",
		"Converts a date in the form of text to a serial number.",
		"Converts a serial number to a day of the month.",
		"Converts a serial number to an hour.",
		"Converts a serial number to a minute.",
		"Converts a serial number to a month.",
		"Returns the serial number of the current date and time.",
		"Converts a serial number to a second.",
		"Returns the serial number of a particular time.",
		"Converts a time in the form of text to a serial number.",
		"Returns the serial number of today's date.",
		"Converts a serial number to a year."
	};

	/**
	 * Engineering signatures, mostly base conversions whose names read source base, the digit 2,
	 * then target base. So HEX2DEC converts hexadecimal to decimal, which is the text engDescs
	 * holds at the same index, 8.
	 */
	private static String[] engFuncs = {
		"BIN2DEC(number)",
		"BIN2HEX(number, [places])",
		"BIN2OCT(number, [places])",
		"DEC2BIN(number, [places])",
		"DEC2HEX(number, [places])",
		"DEC2OCT(number, [places])",
		"DELTA(number1, [number2])",
		"HEX2BIN(number,[places])",
		"HEX2DEC(number)",
		"HEX2OCT(number,places)",
		"OCT2BIN(number, [places])",
		"OCT2DEC(number)",
		"OCT2HEX(number, [places])"
	};

	/**
	 * Engineering descriptions in the same order as engFuncs. DELTA, at index 6, is the only entry
	 * in this pair that is not a base conversion, so it separates the DEC block from the HEX block
	 * in both arrays.
	 */
	private static String[] engDescs = {
		"Converts a binary number to decimal.",
		"Converts a binary number to hexadecimal.",
		"Converts a binary number to octal.",
		"Converts a decimal number to binary.",
		"Converts a decimal number to hexadecimal.",
		"Converts a decimal number to octal.",
		"Tests whether two values are equal.",
		"Converts a hexadecimal number to binary.",
		"Converts a hexadecimal number to decimal.",
		"Converts a hexadecimal number to octal.",
		"Converts an octal number to binary.",
		"Converts an octal number to decimal.",
		"Converts an octal number to hexadecimal."
	};

	/**
	 * Financial signatures, paired by index with financialDescs. For example, SLN at index 7 pairs
	 * with the straight-line depreciation text, and SYD at index 8 pairs with the sum-of-years'
	 * digits text.
	 */
	private static String[] financialFuncs = {
		"DDB(cost, salvage, life, period, [factor])",
		"IRR(values, [guess])",
		"NPER(rate, pmt, pv, [fv], [type])",
		"NPV(rate, value1, [value2], ...)",
		"PMT(rate, nper, pv, [fv], [type])",
		"PV(rate, nper, pmt, [fv], [type])",
		"RATE(nper, pmt, pv, [fv], [type], [guess])",
		"SLN(cost, salvage, life)",
		"SYD(cost, salvage, life, period)"
	};

	/**
	 * Long descriptions are split across source lines with + and joined into one constant string.
	 * Each piece must carry its own boundary space, at the end of one piece or the start of the
	 * next, or the joined words run together.
	 */
	private static String[] financialDescs = {
		"Returns the depreciation of an asset for a specified period, " +
			"using the double-declining-balance method or some other method" +
			" that you specify.",
		"Returns the internal rate of return for a series of cash flows.",
		"Returns the number of periods for an investment.",
		"Returns the net present value of an investment based on a series " +
			"of periodic cash flows and a discount rate.",
		"Returns the periodic payment for an annuity.",
		"Returns the present value of an investment.",
		"Returns the interest rate per period of an annuity.",
		"Returns the straight-line depreciation of an asset for " +
			"one period.",
		"Returns the sum-of-years' digits depreciation of an asset for " +
			"a specified period."
	};

	/**
	 * Category with a single entry; its array pair is still positional, so informationDescs must
	 * hold exactly one matching description.
	 */
	private static String[] informationFuncs = {"ISBLANK(value)"};

	private static String[] informationDescs = {
		"Returns TRUE if the value is blank."
	};

	/**
	 * Logical signatures; FALSE() and TRUE() take no arguments, and their empty parentheses are
	 * part of the text shown to the user.
	 */
	private static String[] logicalFuncs = {
		"AND(logical1, [logical2], ...)",
		"FALSE()",
		"IF(logical_test, value_if_true, [value_if_false])",
		"NOT(logical)",
		"OR(logical1, [logical2], ...)",
		"TRUE()"
	};

	/**
	 * Descriptions for logicalFuncs by index; for example, index 2 is IF and carries the
	 * logical-test text.
	 */
	private static String[] logicalDescs = {
		"Returns TRUE if all its arguments are TRUE.",
		"Returns the logical value FALSE.",
		"Specifies a logical test to perform.",
		"Reverses the logic of its argument.",
		"Returns TRUE if any argument is TRUE.",
		"Returns the logical value TRUE."
	};

	/**
	 * Lookup and reference signatures paired with lookupAndReferenceDescs. ADDRESS keeps several
	 * optional trailing arguments, each in its own brackets, so a reader can tell which ones may
	 * be left out.
	 */
	private static String[] lookupAndReferenceFuncs = {
		"ADDRESS(row_num, column_num, [abs_num], [a1], [sheet_text])",
		"AREAS(reference)",
		"CHOOSE(index_num, value1, value2, ...)",
		"COLUMN(reference)",
		"COLUMNS(array)",
		"HLOOKUP(lookup_value, table_array, row_index_num, range_lookup)",
		"LOOKUP(lookup_value, lookup_vector, result_vector)",
		"OFFSET(reference, rows, cols, height, width)",
		"ROW(reference)",
		"ROWS(array)",
		"VLOOKUP(lookup_value, table_array, col_index_num, [range_lookup])"
	};

	/**
	 * Descriptions for lookupAndReferenceFuncs by index. Index 5 pairs with HLOOKUP (top row) and
	 * index 10 with VLOOKUP (first column), so the two lookup texts must not be swapped when
	 * entries are inserted between them.
	 */
	private static String[] lookupAndReferenceDescs = {
		"Returns a reference as text to a single cell in a worksheet.",
		"Returns the number of areas in a reference.",
		"Chooses a value from a list of values.",
		"Returns the column number of a reference.",
		"Returns the number of columns in a reference.",
		"Looks in the top row of an array and returns the value of " +
			"the indicated cell.",
		"Looks up values in a vector or array.",
		"Returns a reference offset from a given reference.",
		"Returns the row number of a reference.",
		"Returns the number of rows in a reference.",
		"Looks in the first column of an array and moves across the row " +
			"to return the value of a cell."
	};

	/**
	 * Maths and trigonometry signatures, by far the biggest category. Entries are kept in name
	 * order so the matching line in mathsDescs can be found by counting, because position is the
	 * only link between the two arrays.
	 */
	private static String[] mathsFuncs = {
		"ABS(number)",
		"ACOS(number)",
		"ACOSH(number)",
		"ASIN(number)",
		"ASINH(number)",
		"ATAN(number)",
		"ATAN2(x_num, y_num)",
		"ATANH(number)",
		"CEILING(number, significance)",
		"COMBIN(number,number_chosen)",
		"COS(number)",
		"COSH(number)",
		"DEGREES(angle)",
		"EVEN(number)",
		"EXP(number)",
		"FACT(number)",
		"FACTDOUBLE(number)",
		"FLOOR(number, significance)",
		"INT(number)",
		"LN(number)",
		"LOG(number, [base])",
		"LOG10(number)",
		"MOD(number, divisor)",
		"ODD(number)",
		"PI()",
		"POWER(number, power)",
		"PRODUCT(number1, [number2], ...)",
		"QUOTIENT(numerator,denominator)",
		"RADIANS(angle)",
		"RAND()",
		"RANDBETWEEN(bottom, top)",
		"ROMAN(number, [form])",
		"ROUND(number, num_digits)",
		"ROUNDDOWN(number, num_digits)",
		"ROUNDUP(number, num_digits)",
		"SIGN(number)",
		"SIN(number)",
		"SINH(number)",
		"SQRT(number)",
		"SQRTPI(number)",
		"SUM(number1, [number2], ...)",
		"SUMIF(range, criteria, [sum_range])",
		"TAN(number)",
		"TANH(number)"
	};

	/**
	 * Descriptions for mathsFuncs by index. For example, ATAN2 at index 6 pairs with the x and y
	 * coordinates text, and ROMAN at index 31 pairs with the Roman numeral text. Several rounding
	 * entries have similar wording, so check the index rather than the text when editing.
	 */
	private static String[] mathsDescs = {
		"Returns the absolute value of a number.",
		"Returns the arccosine of a number.",
		"Returns the inverse hyperbolic cosine of a number.",
		"Returns the arcsine of a number.",
		"Returns the inverse hyperbolic sine of a number.",
		"Returns the arctangent of a number.",
		"Returns the arctangent from x and y coordinates.",
		"Returns the inverse hyperbolic tangent of a number.",
		"Rounds a number to the nearest integer or to the nearest " +
			"multiple of significance.",
		"Returns the number of combinations for a given number of objects.",
		"Returns the cosine of a number.",
		"Returns the hyperbolic cosine of a number.",
		"Converts radians to degrees.",
		"Rounds a number up to the nearest even integer.",
		"Returns e raised to the power of a given number.",
		"Returns the factorial of a number.",
		"Returns the double factorial of a number.",
		"Rounds a number down, toward 0.",
		"Rounds a number down to the nearest integer.",
		"Returns the natural logarithm of a number.",
		"Returns the logarithm of a number to a specified base.",
		"Returns the base-10 logarithm of a number.",
		"Returns the remainder from division.",
		"Rounds a number up to the nearest odd integer.",
		"Returns the value of pi.",
		"Returns the result of a number raised to a power.",
		"Multiplies its arguments.",
		"Returns the integer portion of a division.",
		"Converts degrees to radians.",
		"Returns a random number between 0 and 1.",
		"Returns a random number between the numbers that you specify.",
		"Converts an Arabic numeral to Roman, as text.",
		"Rounds a number to a specified number of digits.",
		"Rounds a number down, toward 0.",
		"Rounds a number up, away from 0.",
		"Returns the sign of a number.",
		"Returns the sine of the given angle.",
		"Returns the hyperbolic sine of a number.",
		"Returns a positive square root.",
		"Returns the square root of pi.",
		"Adds its arguments.",
		"Adds the cells specified by a given criteria.",
		"Returns the tangent of a number.",
		"Returns the hyperbolic tangent of a number."
	};

	/**
	 * Statistical signatures; sample and population variants such as STDEV and STDEVP, or VAR and
	 * VARP, sit next to each other in name order.
	 */
	private static String[] statsFuncs = {
		"AVERAGE(number1, [number2]), ...)",
		"COUNT(value1, [value2], ...)",
		"COUNTA(value1, [value2], ...)",
		"COUNTBLANK(range)",
		"COUNTIF(range, criteria)",
		"MAX(number1, [number2], ...)",
		"MIN(number1, [number2], ...)",
		"RANK(number, ref, order)",
		"STDEV(number1, [number2], ...)",
		"STDEVP(number1, [number2], ...)",
		"VAR(number1, [number2], ...)",
		"VARP(number1, [number2], ...)"
	};

	/**
	 * Descriptions for statsFuncs by index. COUNTIF at index 4 pairs with the criteria text, and
	 * the last four entries cover STDEV, STDEVP, VAR and VARP in that order.
	 */
	private static String[] statsDescs = {
		"Returns the average of its arguments.",
		"Counts how many numbers are in the list of arguments.",
		"Counts how many values are in the list of arguments.",
		"Counts the number of blank cells in the argument range.",
		"Counts the number of cells that meet the criteria you specify " +
			"in the argument.",
		"Returns the maximum value in a list of arguments, ignoring " +
			"logical values and text.",
		"Returns the minimum value in a list of arguments, ignoring " +
			"logical values and text.",
		"Returns the rank of a number in a list of numbers.",
		"Estimates standard deviation based on a sample, ignoring text and " +
			"logical values.",
		"Calculates standard deviation based on the entire population, " +
			"ignoring text and logical values.",
		"Estimates variance based on a sample, ignoring logical values " +
			"and text.",
		"Calculates variance based on the entire population, ignoring " +
			"logical values and text."
	};

	/**
	 * Text function signatures paired by index with textDescs; a few use no space after commas,
	 * and that spacing is shown exactly as written.
	 */
	private static String[] textFuncs = {
		"LEFT(text,[num_chars])",
		"LEN(text)",
		"LOWER(text)",
		"MID(text,start_num,num_chars)",
		"PROPER(text)",
		"REPLACE(old_text, start_num, num_chars, new_text)",
		"REPT(text,number_times)",
		"RIGHT(text,[num_chars])",
		"SEARCH(find_text, within_text, [start_num])",
		"SUBSTITUTE(text, old_text, new_text, [instance_num])",
		"TRIM(text)",
		"TRUNC(number, [num_digits])",
		"UPPER(text)"
	};

	/**
	 * Descriptions for textFuncs by index; for example, index 9 is SUBSTITUTE and index 12, the
	 * last, is UPPER.
	 */
	private static String[] textDescs = {
		"Returns the first character or characters in a text string, based on " +
			"the number of characters you specify.",
		"Returns the number of characters in a text string.",
		"Converts all uppercase letters in a text string to lowercase.",
		"Returns a specific number of characters from a text string, " +
			"starting at the position you specify, based on the number of " +
			"characters you specify.",
		"Capitalizes the first letter in a text string and any " +
			"other letters in text that follow any character other than a " +
			"letter. Converts all other letters to lowercase letters.",
		"Replaces part of a text string, based on the number of characters " +
			"you specify, with a different text string.",
		"Repeats text a given number of times.",
		"Returns the last character or characters in a text string, based on " +
			"the number of characters you specify.",
		"Locates one text string within a second text string, and return the " +
			"number of the starting position of the first text string from " +
			"the first character of the second text string.",
		"Substitutes new_text for old_text in a text string.",
		"Removes all spaces from text except for single spaces between words.",
		"Truncates a number (you specify the precision of the truncation).",
		"Converts text to uppercase."
	};

	/**
	 * Signatures for the combined category. Entries from the topic arrays are merged here into one
	 * list sorted by function name, so a function appears both here and in its topic array. Adding
	 * a function means adding it to its topic pair and also at its sorted place here and in
	 * allDescriptions.
	 */
	private static String[] allFormulae = {
		"ABS(number)",
		"ACOS(number)",
		"ACOSH(number)",
		"ADDRESS(row_num, column_num, [abs_num], [a1], [sheet_text])",
		"AND(logical1, [logical2], ...)",
		"AREAS(reference)",
		"ASIN(number)",
		"ASINH(number)",
		"ATAN(number)",
		"ATAN2(x_num, y_num)",
		"ATANH(number)",
		"AVERAGE(number1, [number2]), ...)",
		"BIN2DEC(number)",
		"BIN2HEX(number, [places])",
		"BIN2OCT(number, [places])",
		"CEILING(number, significance)",
		"CHOOSE(index_num, value1, value2, ...)",
		"COLUMN(reference)",
		"COLUMNS(array)",
		"COMBIN(number,number_chosen)",
		"COS(number)",
		"COSH(number)",
		"COUNT(value1, [value2], ...)",
		"COUNTA(value1, [value2], ...)",
		"COUNTBLANK(range)",
		"COUNTIF(range, criteria)",
		"DATE(year, month, day)",
		"DATEVALUE(date_text)",
		"DAY(serial_number)",
		"DDB(cost, salvage, life, period, [factor])",
		"DEC2BIN(number, [places])",
		"DEC2HEX(number, [places])",
		"DEC2OCT(number, [places])",
		"DEGREES(angle)",
		"DELTA(number1, [number2])",
		"EVEN(number)",
		"EXP(number)",
		"FACT(number)",
		"FACTDOUBLE(number)",
		"FALSE()",
		"FLOOR(number, significance)",
		"HEX2BIN(number,[places])",
		"HEX2DEC(number)",
		"HEX2OCT(number,places)",
		"HLOOKUP(lookup_value, table_array, row_index_num, range_lookup)",
		"HOUR(serial_number)",
		"IF(logical_test, value_if_true, [value_if_false])",
		"INT(number)",
		"IRR(values, [guess])",
		"ISBLANK(value)",
		"LEFT(text,[num_chars])",
		"LEN(text)",
		"LN(number)",
		"LOG(number, [base])",
		"LOG10(number)",
		"LOOKUP(lookup_value, lookup_vector, result_vector)",
		"LOWER(text)",
		"MAX(number1, [number2], ...)",
		"MID(text,start_num,num_chars)",
		"MIN(number1, [number2], ...)",
		"MINUTE(serial_number)",
		"MOD(number, divisor)",
		"MONTH(serial_number)",
		"NOT(logical)",
		"NOW()",
		"NPER(rate, pmt, pv, [fv], [type])",
		"NPV(rate, value1, [value2], ...)",
		"OCT2BIN(number, [places])",
		"OCT2DEC(number)",
		"OCT2HEX(number, [places])",
		"ODD(number)",
		"OFFSET(reference, rows, cols, height, width)",
		"OR(logical1, [logical2], ...)",
		"PI()",
		"PMT(rate, nper, pv, [fv], [type])",
		"POWER(number, power)",
		"PRODUCT(number1, [number2], ...)",
		"PROPER(text)",
		"PV(rate, nper, pmt, [fv], [type])",
		"QUOTIENT(numerator,denominator)",
		"RADIANS(angle)",
		"RAND()",
		"RANDBETWEEN(bottom, top)",
		"RANK(number, ref, order)",
		"RATE(nper, pmt, pv, [fv], [type], [guess])",
		"REPLACE(old_text, start_num, num_chars, new_text)",
		"REPT(text,number_times)",
		"RIGHT(text,[num_chars])",
		"ROMAN(number, [form])",
		"ROUND(number, num_digits)",
		"ROUNDDOWN(number, num_digits)",
		"ROUNDUP(number, num_digits)",
		"ROW(reference)",
		"ROWS(array)",
		"SEARCH(find_text, within_text, [start_num])",
		"SECOND(serial_number)",
		"SIGN(number)",
		"SIN(number)",
		"SINH(number)",
		"SLN(cost, salvage, life)",
		"SQRT(number)",
		"SQRTPI(number)",
		"STDEV(number1, [number2], ...)",
		"STDEVP(number1, [number2], ...)",
		"SUBSTITUTE(text, old_text, new_text, [instance_num])",
		"SUM(number1, [number2], ...)",
		"SUMIF(range, criteria, [sum_range])",
		"SYD(cost, salvage, life, period)",
		"TAN(number)",
		"TANH(number)",
		"TIME(hour, minute, second)",
		"TIMEVALUE(time_text)",
		"TODAY()",
		"TRIM(text)",
		"TRUE()",
		"TRUNC(number, [num_digits])",
		"UPPER(text)",
		"VAR(number1, [number2], ...)",
		"VARP(number1, [number2], ...)",
		"VLOOKUP(lookup_value, table_array, col_index_num, [range_lookup])",
		"YEAR(serial_number)"
	};

	/**
	 * Descriptions for allFormulae, matched by index like the topic pairs. Index 0 is ABS and
	 * index 3 is ADDRESS, so the text for a new function must go in at the same sorted position
	 * chosen in allFormulae.
	 */
	private static String[] allDescriptions = {
		"Returns the absolute value of a number.",
		"Returns the arccosine of a number.",
		"Returns the inverse hyperbolic cosine of a number.",
		"Returns a reference as text to a single cell in a worksheet.",
		"Returns TRUE if all its arguments are TRUE.",
		"Returns the number of areas in a reference.",
		"Returns the arcsine of a number.",
		"Returns the inverse hyperbolic sine of a number.",
		"Returns the arctangent of a number.",
		"Returns the arctangent from x and y coordinates.",
		"Returns the inverse hyperbolic tangent of a number.",
		"Returns the average of its arguments.",
		"Converts a binary number to decimal.",
		"Converts a binary number to hexadecimal.",
		"Converts a binary number to octal.",
		"Rounds a number to the nearest integer or to the nearest " +
			"multiple of significance.",
		"Chooses a value from a list of values.",
		"Returns the column number of a reference.",
		"Returns the number of columns in a reference.",
		"Returns the number of combinations for a given number of objects.",
		"Returns the cosine of a number.",
		"Returns the hyperbolic cosine of a number.",
		"Counts how many numbers are in the list of arguments.",
		"Counts how many values are in the list of arguments.",
		"Counts the number of blank cells in the argument range.",
		"Counts the number of cells that meet the criteria you specify " +
			"in the argument.",
		"Returns the serial number of a particular date.",
		"Converts a date in the form of text to a serial number.",
		"Converts a serial number to a day of the month.",
		"Returns the depreciation of an asset for a specified period, " +
			"using the double-declining-balance method or some other method " +
			"that you specify.",
		"Converts a decimal number to binary.",
		"Converts a decimal number to hexadecimal.",
		"Converts a decimal number to octal.",
		"Converts radians to degrees.",
		"Tests whether two values are equal.",
		"Rounds a number up to the nearest even integer.",
		"Returns e raised to the power of a given number.",
		"Returns the factorial of a number.",
		"Returns the double factorial of a number.",
		"Returns the logical value FALSE.",
		"Rounds a number down, toward 0.",
		"Converts a hexadecimal number to binary.",
		"Converts a hexadecimal number to decimal.",
		"Converts a hexadecimal number to octal.",
		"Looks in the top row of an array and returns the value of " +
			"the indicated cell.",
		"Converts a serial number to an hour.",
		"Specifies a logical test to perform.",
		"Rounds a number down to the nearest integer.",
		"Returns the internal rate of return for a series of cash flows.",
		"Returns TRUE if the value is blank.",
		"Returns the first character or characters in a text string, based on " +
			"the number of characters you specify.",
		"Returns the number of characters in a text string.",
		"Returns the natural logarithm of a number.",
		"Returns the logarithm of a number to a specified base.",
		"Returns the base-10 logarithm of a number.",
		"Looks up values in a vector or array.",
		"Converts all uppercase letters in a text string to lowercase.",
		"Returns the maximum value in a list of arguments, ignoring " +
			"logical values and text.",
		"Returns a specific number of characters from a text string, " +
			"starting at the position you specify, based on the number of " +
			"characters you specify.",
		"Returns the minimum value in a list of arguments, ignoring " +
			"logical values and text.",
		"Converts a serial number to a minute.",
		"Returns the remainder from division.",
		"Converts a serial number to a month.",
		"Reverses the logic of its argument.",
		"Returns the serial number of the current date and time.",
		"Returns the number of periods for an investment.",
		"Returns the net present value of an investment based on a series " +
			"of periodic cash flows and a discount rate.",
		"Converts an octal number to binary.",
		"Converts an octal number to decimal.",
		"Converts an octal number to hexadecimal.",
		"Rounds a number up to the nearest odd integer.",
		"Returns a reference offset from a given reference.",
		"Returns TRUE if any argument is TRUE.",
		"Returns the value of pi.",
		"Returns the periodic payment for an annuity.",
		"Returns the result of a number raised to a power.",
		"Multiplies its arguments.",
		"Capitalizes the first letter in a text string and any " +
			"other letters in text that follow any character other than a " +
			"letter. Converts all other letters to lowercase letters.",
		"Returns the present value of an investment.",
		"Returns the integer portion of a division.",
		"Converts degrees to radians.",
		"Returns a random number between 0 and 1.",
		"Returns a random number between the numbers that you specify.",
		"Returns the rank of a number in a list of numbers.",
		"Returns the interest rate per period of an annuity.",
		"Replaces part of a text string, based on the number of characters " +
			"you specify, with a different text string.",
		"Repeats text a given number of times.",
		"Returns the last character or characters in a text string, based on " +
			"the number of characters you specify.",
		"Converts an Arabic numeral to Roman, as text.",
		"Rounds a number to a specified number of digits.",
		"Rounds a number down, toward 0.",
		"Rounds a number up, away from 0.",
		"Returns the row number of a reference.",
		"Returns the number of rows in a reference.",
		"Locates one text string within a second text string, and return the " +
			"number of the starting position of the first text string from " +
			"the first character of the second text string.",
		"Converts a serial number to a second.",
		"Returns the sign of a number.",
		"Returns the sine of the given angle.",
		"Returns the hyperbolic sine of a number.",
		"Returns the straight-line depreciation of an asset for " +
			"one period.",
		"Returns a positive square root.",
		"Returns the square root of (number * pi).",
		"Estimates standard deviation based on a sample, ignoring text and " +
			"logical values.",
		"Calculates standard deviation based on the entire population, " +
			"ignoring text and logical values.",
		"Substitutes new_text for old_text in a text string.",
		"Adds its arguments.",
		"Adds the cells specified by a given criteria.",
		"Returns the sum-of-years' digits depreciation of an asset for " +
			"a specified period.",
		"Returns the tangent of a number.",
		"Returns the hyperbolic tangent of a number.",
		"Returns the serial number of a particular time.",
		"Converts a time in the form of text to a serial number.",
		"Returns the serial number of today's date.",
		"Removes all spaces from text except for single spaces between words.",
		"Returns the logical value TRUE.",
		"Truncates a number (you specify the precision of the truncation).",
		"Converts text to uppercase.",
		"Estimates variance based on a sample, ignoring logical values " +
			"and text.",
		"Calculates variance based on the entire population, ignoring " +
			"logical values and text.",
		"Looks in the first column of an array and moves across the row " +
			"to return the value of a cell.",
		"Converts a serial number to a year."
	};

	/**
	 * Returns the category list and builds it only when the cache is still empty. The context is
	 * used only during that build, to look up the category labels from string resources, so it
	 * must be non-null then. Later calls ignore it and return the same list instance, so any
	 * change a caller makes to that list is seen by every later caller.
	 */
	public static List<ExcelFormulaCategory> getStaticFormulaList(Context context) {
		// The field stays null until this branch stores a fully built list; after that the branch
		// is skipped and no resources are looked up again.
		if (excelFormulaCategories == null) {
			excelFormulaCategories = new ArrayList<ExcelFormulaCategory>();

			// Each category gets its label from a string resource together with its parallel
			// signature and description arrays. The arrays are passed as they are; this method
			// makes no copy.
			ExcelFormulaCategory dateAndTimeCategory = new ExcelFormulaCategory(
				context.getString(R.string.swrx_excel_category_dateAndTime),
				dateAndTimeFuncs, dateAndTimeDescs);
			ExcelFormulaCategory engineeringCategory = new ExcelFormulaCategory(
				context.getString(R.string.swrx_excel_category_engineering),
				engFuncs, engDescs);
			ExcelFormulaCategory financialCategory = new ExcelFormulaCategory(
				context.getString(R.string.swrx_excel_category_financial),
				financialFuncs, financialDescs);
			ExcelFormulaCategory informationCategory = new ExcelFormulaCategory(
				context.getString(R.string.swrx_excel_category_information),
				informationFuncs, informationDescs);
			ExcelFormulaCategory logicalCategory = new ExcelFormulaCategory(
				context.getString(R.string.swrx_excel_category_logical),
				logicalFuncs, logicalDescs);
			ExcelFormulaCategory lookupAndReferenceCategory = new ExcelFormulaCategory(
				context.getString(R.string.swrx_excel_category_lookupAndReference),
				lookupAndReferenceFuncs, lookupAndReferenceDescs);
			ExcelFormulaCategory mathsCategory = new ExcelFormulaCategory(
				context.getString(R.string.swrx_excel_category_mathsAndTrig),
				mathsFuncs, mathsDescs);
			ExcelFormulaCategory statsCategory = new ExcelFormulaCategory(
				context.getString(R.string.swrx_excel_category_statistic),
				statsFuncs, statsDescs);
			ExcelFormulaCategory textCategory = new ExcelFormulaCategory(
				context.getString(R.string.swrx_excel_category_text),
				textFuncs, textDescs);
			// The combined category uses its own hand-sorted arrays rather than joining the topic
			// arrays at run time. It therefore matches the topic categories only as long as both
			// sets of arrays are edited together.
			ExcelFormulaCategory allCategory = new ExcelFormulaCategory(
				context.getString(R.string.swrx_excel_category_all),
				allFormulae, allDescriptions);

			// Insertion order sets each category's index in the returned list: the nine topic
			// categories occupy indexes 0 to 8 in the order added here, and the combined category
			// is last at index 9.
			excelFormulaCategories.add(dateAndTimeCategory);
			excelFormulaCategories.add(engineeringCategory);
			excelFormulaCategories.add(financialCategory);
			excelFormulaCategories.add(informationCategory);
			excelFormulaCategories.add(logicalCategory);
			excelFormulaCategories.add(lookupAndReferenceCategory);
			excelFormulaCategories.add(mathsCategory);
			excelFormulaCategories.add(statsCategory);
			excelFormulaCategories.add(textCategory);
			excelFormulaCategories.add(allCategory);

		}
		return excelFormulaCategories;
	}
}
