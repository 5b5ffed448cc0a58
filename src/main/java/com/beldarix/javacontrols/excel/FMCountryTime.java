/*
 * Same shape as FMCountry but with a shorter list renumbered 0 to 9. The same country gets a
 * different id here, e.g. UnitedStates is 1 here but 2 in FMCountry, so ids must not be passed
 * between the two enums.
 */
package com.beldarix.javacontrols.excel;

import android.content.Context;

import com.beldarix.R;

import java.util.LinkedHashMap;

public enum FMCountryTime
{
	FMCountry_ISO(0),
	FMCountry_UnitedStates(1),
	FMCountry_Local(2),
	FMCountry_China(3),
	FMCountry_India(4),
	FMCountry_Japan(5),
	FMCountry_Korea(6),
	FMCountry_NewZealand(7),
	FMCountry_Singapore(8),
	FMCountry_Others(9);

	private static LinkedHashMap<Integer, Integer> valuesMap = new LinkedHashMap<Integer, Integer>();

	static
	{
		valuesMap.put(FMCountry_ISO.getId(), R.string.swrx_str_cell_format_iso);
		valuesMap.put(FMCountry_UnitedStates.getId(), R.string.swrx_str_cell_format_united_states);
		valuesMap.put(FMCountry_Local.getId(), R.string.swrx_str_cell_format_local);
		valuesMap.put(FMCountry_China.getId(), R.string.swrx_str_cell_format_china);
		valuesMap.put(FMCountry_India.getId(), R.string.swrx_str_cell_format_india);
		valuesMap.put(FMCountry_Japan.getId(), R.string.swrx_str_cell_format_japan);
		valuesMap.put(FMCountry_Korea.getId(), R.string.swrx_str_cell_format_korea);
		valuesMap.put(FMCountry_NewZealand.getId(), R.string.swrx_str_cell_format_new_zealand);
		valuesMap.put(FMCountry_Singapore.getId(), R.string.swrx_str_cell_format_singapore);
		valuesMap.put(FMCountry_Others.getId(), R.string.swrx_str_cell_format_others);
	}

	private int id;

	FMCountryTime(int id)
	{
		this.id = id;
	}

	/**
	 * Ids outside 0 to 9, or a null context, give ""; id 9 resolves the
	 * swrx_str_cell_format_others string.
	 */
	public static String getCountryName(Context context, int id)
	{
		if (valuesMap.containsKey(id))
		{
			int countryStringId = valuesMap.get(id);

			if (context != null && countryStringId > -1)
			{
				return context.getString(countryStringId);
			}
			else
			{
				return "";
			}
		}
		else
		{
			return "";
		}
	}

	public static FMCountryTime[] getFMCountryList()
	{
		// A new copy of the constants is returned on each call.
		return FMCountryTime.values();
	}

	public int getId()
	{
		return this.id;
	}
}
