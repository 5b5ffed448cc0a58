/*
 * Lists country options for cell formats, each with a numeric id mapped to a string resource for
 * its display name. The static block fills an insertion-ordered map from id to resource in
 * declaration order. getCountryName resolves an id through that map with a Context, and
 * getFMCountryList returns all constants in declaration order.
 */
package com.beldarix.javacontrols.excel;

import android.content.Context;

import com.beldarix.R;

import java.util.LinkedHashMap;

public enum FMCountry
{
	FMCountry_ISO(0),
	FMCountry_UnitedKingdom(1),
	FMCountry_UnitedStates(2),
	FMCountry_Local(3),
	FMCountry_Australia(4),
	FMCountry_Canada(5),
	FMCountry_China(6),
	FMCountry_India(7),
	FMCountry_Japan(8),
	FMCountry_Korea(9),
	FMCountry_NewZealand(10),
	FMCountry_Singapore(11),
	FMCountry_SouthAfrica(12),
	FMCountry_Others(13);

	/**
	 * Keys are enum ids and values are R.string resource ids; a LinkedHashMap keeps declaration
	 * order.
	 */
	private static LinkedHashMap<Integer, Integer> valuesMap = new LinkedHashMap<Integer, Integer>();

	static
	{
		valuesMap.put(FMCountry_ISO.getId(), R.string.swrx_str_cell_format_iso);
		valuesMap.put(FMCountry_UnitedKingdom.getId(), R.string.swrx_str_cell_format_united_kingdom);
		valuesMap.put(FMCountry_UnitedStates.getId(), R.string.swrx_str_cell_format_united_states);
		valuesMap.put(FMCountry_Local.getId(), R.string.swrx_str_cell_format_local);
		valuesMap.put(FMCountry_Australia.getId(), R.string.swrx_str_cell_format_australia);
		valuesMap.put(FMCountry_Canada.getId(), R.string.swrx_str_cell_format_canada);
		valuesMap.put(FMCountry_China.getId(), R.string.swrx_str_cell_format_china);
		valuesMap.put(FMCountry_India.getId(), R.string.swrx_str_cell_format_india);
		valuesMap.put(FMCountry_Japan.getId(), R.string.swrx_str_cell_format_japan);
		valuesMap.put(FMCountry_Korea.getId(), R.string.swrx_str_cell_format_korea);
		valuesMap.put(FMCountry_NewZealand.getId(), R.string.swrx_str_cell_format_new_zealand);
		valuesMap.put(FMCountry_Singapore.getId(), R.string.swrx_str_cell_format_singapore);
		valuesMap.put(FMCountry_SouthAfrica.getId(), R.string.swrx_str_cell_format_south_africa);
		valuesMap.put(FMCountry_Others.getId(), R.string.swrx_str_cell_format_others);
	}

	private int id;

	FMCountry(int id)
	{
		this.id = id;
	}

	/**
	 * Returns "" for an id missing from the map or a null context. For example, id 2 resolves
	 * swrx_str_cell_format_united_states and id 14 yields "".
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

	/**
	 * values() returns a fresh array on each call, so callers may modify it without affecting the
	 * enum.
	 */
	public static FMCountry[] getFMCountryList()
	{
		return FMCountry.values();
	}

	public int getId()
	{
		return this.id;
	}
}
