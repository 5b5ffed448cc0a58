/*
 * A read-only lookup from integer codes to enum constants, filled once from each constant's toInt
 * value. Every mutating method shown throws UnsupportedOperationException, so the contents stay as
 * built. If two constants share a code, the later one in declaration order replaces the earlier.
 */
package com.valrofen.tgv.lib;

import java.util.HashMap;
import java.util.Map;

public class TGVEnumMap<V extends Enum> extends HashMap<Integer, V>
{
	//-----------------------------------------------------------------------------
	public TGVEnumMap( final Class<? extends TGVEnum> kClassTgvEnum )
	{
		super();

		final TGVEnum kEnums[] = kClassTgvEnum.getEnumConstants();

		// getEnumConstants returns null when the class is not an enum type.
		if( kEnums == null )
			throw new ClassCastException( "The given class is not an Enum" );

		for( final TGVEnum kEnum : kEnums )
		{
			// super.put is used because this class's own put always throws.
			super.put( new Integer( kEnum.toInt() ), (V)(Enum)kEnum );
		}
	}
	//-----------------------------------------------------------------------------
	@Override
	public void clear()
	{
		throw new java.lang.UnsupportedOperationException();
	}
	//-----------------------------------------------------------------------------
	public V get( final int kValue )
	{
		// Boxes the code and uses the inherited lookup; an unknown code returns null.
		return this.get( new Integer( kValue ) );
	}
	//-----------------------------------------------------------------------------
	@Override
	public void putAll( final Map<? extends Integer, ? extends V> kMap )
	{
		throw new java.lang.UnsupportedOperationException();
	}
	//-----------------------------------------------------------------------------
	@Override
	public V put( final Integer kKey, final V kValue )
	{
		throw new java.lang.UnsupportedOperationException();
	}
	//-----------------------------------------------------------------------------
	@Override
	public V remove( final Object kKey )
	{
		throw new java.lang.UnsupportedOperationException();
	}
	//-----------------------------------------------------------------------------
}
