/*
 * Maps numeric currency ids to display labels. Ids 0 to 11 are symbol labels, most with a region
 * prefix such as "US $". Ids 12 to 22 are three-letter codes such as "USD". The static block fills
 * an insertion-ordered map once, and getCurrencySymbol reads from it.
 */
package com.beldarix.javacontrols.excel;

import java.util.LinkedHashMap;

public enum FMCurrency
{
	FMCurrency_UnitedKingdom_Pound(0),
	FMCurrency_UnitedStates_Dollar(1),
	FMCurrency_Euro(2),
	FMCurrency_Euro_Alt(3),
	FMCurrency_Sterling(4),
	FMCurrency_Australia_Dollar(5),
	FMCurrency_Canada_Dollar(6),
	FMCurrency_China_Yuan(7),
	FMCurrency_Japan_Yen(8),
	FMCurrency_NewZealand_Dollar(9),
	FMCurrency_Singapore_Dollar(10),
	FMCurrency_SouthAfrica_Rand(11),
	FMCurrency_UnitedKingdom_Pound_Name(12),
	FMCurrency_UnitedStates_Dollar_Name(13),
	FMCurrency_Euro_Name(14),
	FMCurrency_Australia_Dollar_Name(15),
	FMCurrency_Canada_Dollar_Name(16),
	FMCurrency_China_Yuan_Name(17),
	FMCurrency_India_Rupee_Name(18),
	FMCurrency_Japan_Yen_Name(19),
	FMCurrency_NewZealand_Dollar_Name(20),
	FMCurrency_Singapore_Dollar_Name(21),
	FMCurrency_SouthAfrica_Rand_Name(22);

	/**
	 * Labels are literal strings rather than resources, so they are not localised.
	 */
	private static LinkedHashMap<Integer, String> valuesMap = new LinkedHashMap<Integer, String>();

	static
	{
		valuesMap.put(FMCurrency_UnitedKingdom_Pound.getId(), "UK £");
		valuesMap.put(FMCurrency_UnitedStates_Dollar.getId(), "US $");
		valuesMap.put(FMCurrency_Euro.getId(), "€");
		valuesMap.put(FMCurrency_Euro_Alt.getId(), "€ (Alt)");
		valuesMap.put(FMCurrency_Sterling.getId(), "£");
		valuesMap.put(FMCurrency_Australia_Dollar.getId(), "AU $");
		valuesMap.put(FMCurrency_Canada_Dollar.getId(), "CA $");
		valuesMap.put(FMCurrency_China_Yuan.getId(), "CN ¥");
		valuesMap.put(FMCurrency_Japan_Yen.getId(), "JP ¥");
		valuesMap.put(FMCurrency_NewZealand_Dollar.getId(), "NZ $");
		valuesMap.put(FMCurrency_Singapore_Dollar.getId(), "SG $");
		valuesMap.put(FMCurrency_SouthAfrica_Rand.getId(), "ZA R");
		valuesMap.put(FMCurrency_UnitedKingdom_Pound_Name.getId(), "GBP");
		valuesMap.put(FMCurrency_UnitedStates_Dollar_Name.getId(), "USD");
		valuesMap.put(FMCurrency_Euro_Name.getId(), "EUR");
		valuesMap.put(FMCurrency_Australia_Dollar_Name.getId(), "AUD");
		valuesMap.put(FMCurrency_Canada_Dollar_Name.getId(), "CAD");
		valuesMap.put(FMCurrency_China_Yuan_Name.getId(), "CNY");
		valuesMap.put(FMCurrency_India_Rupee_Name.getId(), "INR");
		valuesMap.put(FMCurrency_Japan_Yen_Name.getId(), "JPY");
		valuesMap.put(FMCurrency_NewZealand_Dollar_Name.getId(), "NZD");
		valuesMap.put(FMCurrency_Singapore_Dollar_Name.getId(), "SGD");
		valuesMap.put(FMCurrency_SouthAfrica_Rand_Name.getId(), "ZAR");
	}

	private int id;

	FMCurrency(int id)
	{
		this.id = id;
	}

	/**
	 * Returns "" for an unknown id. For example, 1 gives "US $", 18 gives "INR" and 23 gives "".
	 * The rupee appears only in code form, with no symbol entry.
	 */
	public static String getCurrencySymbol(int id)
	{
		if (valuesMap.containsKey(id))
		{
			return valuesMap.get(id);
		}
		else
		{
			return "";
		}
	}

	/**
	 * A new array of all constants in declaration order is returned on each call.
	 */
	public static FMCurrency[] getFMCurrencyList()
	{
		return FMCurrency.values();
	}

	public int getId()
	{
		return this.id;
	}
}
