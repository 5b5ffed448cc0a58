/*
 * Packs one colour into a single int, with red in the top byte and alpha in the lowest byte. The
 * getters shift and mask out one byte. Each single-channel setter replaces its byte and keeps the
 * other three. For example, setRgba(0x12, 0x34, 0x56, 0x78) stores 0x12345678, and getBlue() then
 * returns 0x56.
 */
package com.valrofen.tgv.lib;

public class TGVColourRgba
{
	//==========================================================================
	// Constructors
	//==========================================================================
	public TGVColourRgba( final int colourRgba )
	{
		super();
		this.colourRgba = colourRgba;
	}

	public TGVColourRgba( final int red, final int green, final int blue, final int alpha )
	{
		super();
		this.setRgba( red, green, blue, alpha );
	}

	//==========================================================================
	// Methods
	//==========================================================================
	public int getAlpha()
	{
		return ( colourRgba & 0xFF );
	}

	public int getBlue()
	{
		return ( ( colourRgba >> 8 ) & 0xFF );
	}

	public int getGreen()
	{
		return ( ( colourRgba >> 16 ) & 0xFF );
	}

	public int getRed()
	{
		// The mask is needed because >> is signed: with red 0xFF the int is negative, and shifting
		// right by 24 gives -1, which & 0xFF turns back into 255.
		return ( ( colourRgba >> 24 ) & 0xFF );
	}

	public int getRgba()
	{
		return colourRgba;
	}

	public void setAlpha( final int value )
	{
		colourRgba = ( ( value & 0xFF ) ) | ( colourRgba & ~0xFF );
	}

	public void setBlue( final int value )
	{
		colourRgba = ( ( value & 0xFF ) << 8 ) | ( colourRgba & ~0xFF00 );
	}

	public void setGreen( final int value )
	{
		colourRgba = ( ( value & 0xFF ) << 16 ) | ( colourRgba & ~0xFF0000 );
	}

	public void setRed( final int value )
	{
		// 0x00FFFFFF clears only the top byte; the ~ form used by the other setters would give the
		// same mask here.
		colourRgba = ( ( value & 0xFF ) << 24 ) | ( colourRgba & 0x00FFFFFF );
	}

	public void setRgba( final int colourRgba )
	{
		this.colourRgba = colourRgba;
	}

	public void setRgba( final int red, final int green, final int blue, final int alpha )
	{
		// Each component is cut to its low 8 bits, so an out-of-range value such as 256 becomes 0
		// rather than spilling into the next channel.
		colourRgba = 0;
		colourRgba |= (int)( ( red & 0xFF ) << 24 );
		colourRgba |= (int)( ( green & 0xFF ) << 16 );
		colourRgba |= (int)( ( blue & 0xFF ) << 8 );
		colourRgba |= (int)( alpha & +0xFF );
	}

	//==========================================================================
	// Members
	//==========================================================================
	private int colourRgba;
}
