/*
 * Thin Java front end to a native print driver. The driver is loaded during class initialisation,
 * and each Drv method forwards its arguments unchanged to a native counterpart. The class also
 * holds two twelve-entry tables of page dimensions and many byte and int codes for the native
 * parameters. Codes are only unique within one parameter: DUPLEX_LEFT, DUPLEX_OFF and A4 are all
 * 0. OutputDataThread calls DrvSetNupParameters before a sheet with several images, then
 * DrvOutputPage, and reads the returned int against the result codes here.
 */
package com.eg.android.prtdrv;

public class PrtDrv
{
	static {
		// Unlike the SNMP loader, there is no catch here, so a missing library makes class
		// initialisation fail with UnsatisfiedLinkError.
		System.loadLibrary("prtdrv");
	}
	
	public PrtDrv(){
		
	}
	
	/**
	 * PageSize is an inner class, so the two tables below need an enclosing instance. Each new
	 * PrtDrv therefore builds its own copies of all the entries.
	 */
	public class PageSize{
		public PageSize(int width, int height) {
			super();
			this.width = width;
			this.height = height;
		}
		public int width;
		public int height;	
	}
	
	// page size
	public final PageSize[] DefaultPagePixelSize = new PageSize[]
	{
		new PageSize(793 ,1135),
		new PageSize(1135 ,1620),
		new PageSize(551 ,785),
		new PageSize(816 ,1066),
		new PageSize(816 ,1366),
		new PageSize(659 ,784),
		new PageSize(691 ,1016),
		
		new PageSize(316  , 466),
		new PageSize(366  , 566),
		new PageSize(466  , 666),
		new PageSize(666  , 866),
		new PageSize(766  , 966),
	};
	/**
	 * Has twelve entries, the same count as DefaultPagePixelSize, with no code here tying an index
	 * to a page-size code.
	 */
	public final PageSize[] DefaultPhysicalSize = new PageSize[]
	{
		new PageSize(210 , 297),
		new PageSize(297 , 420),
		new PageSize(148 , 210),
		new PageSize(216 , 279),
		new PageSize(216 , 356),
		new PageSize(182 , 257),
		new PageSize(184 , 267),
		
		new PageSize(89  , 127),
		new PageSize(102 , 152),
		new PageSize(127 , 178),
		new PageSize(178 , 228),
		new PageSize(203 , 254),
	};
	/**
	 * Colour and duplex flags share the values 0 and 1, so a value only has meaning in the
	 * parameter slot it is passed to.
	 */
	public static final byte COLOR_MODE=1;
	public static final byte MONO_MODE=0;
	public static final byte DUPLEX_OFF=0;
	public static final byte DUPLEX_UP=1;
	public static final byte DUPLEX_LEFT=0;
	public static final byte PIC_3=7;
	public static final byte PIC_4=8;
	public static final byte PIC_5=9;
	public static final byte PIC_7=10;
	public static final byte PIC_10=11;
	public static final int MEMORY_OVERFLOW=4;
	/**
	 * Paper-size codes for the page-size byte of OutputPage. They are not declared in numeric
	 * order, and EXECUTIVE=6 is declared further down.
	 */
	public static final byte LETTER=3;
	public static final byte LEGAL=4;
	public static final byte A3=1;
	public static final byte A4=0;
	public static final byte A5=2;
	public static final byte B5=5;
	
	/**
	 * Emulation codes matched against a job's printEmulator. OutputDataThread treats PNG and
	 * PCL3GUI specially.
	 */
	public static final byte PCL3GUI=0;
	public static final byte PCL5=1;
	public static final byte PCL6=2;
	public static final byte POSTSCRIPT=3;
	public static final byte PNG=4;
	public static final byte SPL=7;
	public static final byte GDIL=5;
	public static final byte ESCPR=6;
	public static final byte BJRASTER=8;
	
	/**
	 * Int results of OutputPage. OutputDataThread abandons a page only on UNKNOWN_ERROR; any other
	 * non-OK value still lets it send the content file.
	 */
	public static final int OK=0;
	public static final int UNSUPPORT_TIFF_FILE=10;
	public static final int UNSUPPORT_GIF_FILE=11;
	public static final int UNKNOWN_ERROR=12;	
	public static final byte SIMPLEX=2;
	/**
	 * N-up counts use the number of pages per sheet as the value. Together with NUP order, border
	 * and orientation they feed SetNupParameter.
	 */
	public static final byte EIGHT_UP=8;
	public static final byte ONE_UP=1;
	public static final byte DUPLEX_MANUAL=1;
	public static final byte NUP_LANDSCAPE =1;
	public static final byte NUP_TO_DOWN_TO_LEFT=3;
	public static final byte NUP_TO_DOWN_TO_RIGHT=1;
	public static final byte HIGH_QUALITY=2;
	public static final byte NUP_PORTRAIT =0;
	public static final int PNG_FILE_ERROR=7;
	public static final int PNG_WRITE_ERROR=8;
	public static final byte FOUR_UP=4;
	public static final byte NUP_TO_RIGHT_TO_DOWN=0;
	public static final byte NUP_TO_LEFT_TO_DOWN=2;
	public static final int FILE_WRITE_ERROR=5;
	public static final int INVALID_PARAMETER=1;
	public static final int INVALID_PNG_FILE=2;
	public static final int INVALID_PNG_FILE_NAME=3;
	public static final int UNSUPPORT_IMAGE_TYPE=9;
	public static final byte VERTICAL_BINDING=1;
	public static final byte HORIZONTAL_BINDING=0;
	public static final byte ON=1;
	public static final byte OFF=0;
	public static final byte TWO_UP=2;
	public static final byte SIXTEEN_UP=16;
	public static final byte DUPLEX_AUTO=2;
	
	public static final byte DUPLEX_BOOKLET_LEFT=2;
	public static final byte DUPLEX_BOOKLET_RIGHT=3;
	
	
	/**
	 * Quality and resolution codes form one series from 0 to 8, so a resolution code can share a
	 * value with a quality code: RES300_QUALITY is 3.
	 */
	public static final byte DRAFT_QUALITY=0;
	public static final byte NOMRAL_QUALITY=1;
	public static final byte RES120_QUALITY=6;
	public static final byte RES240_QUALITY=7;
	public static final byte RES300_QUALITY=3;
	public static final byte RES360_QUALITY=8;
	public static final byte RES400_QUALITY=4;
	public static final byte RES600_QUALITY=5;
	public static final int FILE_READ_ERROR=6;
	public static final byte EXECUTIVE=6;	
	public final native void SetNupParameter(byte paramNUp,byte paramOrder,byte paramBorder,byte paramOrientation);
	public final native boolean OpenPrintDevice(byte paramColor,byte paramQuality,byte paramResolution,byte paramDuplex,int paramCopyCount, byte paramPrinterId,String paramPrintDeviceDir,String prnName,int paramPrnPort, String paramPrnIpAddress,  byte paramResrv1,  int paramReserv2,String paramPrinterSocketInfo, int paramPageStack,byte paramPaperType,String wsdName);
		
	public final native void ClosePrintDevice(String paramPrintDeviceDir);
	/**
	 * paramSourceCount goes with the paramSource array, and callers pass its length. The driver
	 * writes its output to the paramDest file path.
	 */
	public final native int OutputPage(String[] paramSource,int paramSourceCount,int paramCopy,String paramDest,byte paramPageSize,byte paramFgAppend,byte paramFgReverse);
	/**
	 * OutputDataThread passes 1 as the orientation when the first image is wider than it is tall,
	 * and 0 otherwise.
	 */
	public  void DrvSetNupParameters(byte paramNUp,byte paramOrder,byte paramBorder,byte paramOrientation){
	 SetNupParameter( paramNUp, paramOrder, paramBorder, paramOrientation);

	}
	public boolean DrvOpenPrintDevice(byte paramColor,byte paramQuality,byte paramResolution,byte paramDuplex,int paramCopyCount, byte paramPrinterId,String paramPrintDeviceDir,String prnName,int paramPrnPort, String paramPrnIpAddress,  byte paramReserv1,  int paramReserv2,String paramPrinterSocketInfo,int paramPageStack,byte paramPaperType,String wsdName){
		return OpenPrintDevice( paramColor, paramQuality, paramResolution, paramDuplex, paramCopyCount, paramPrinterId, paramPrintDeviceDir,prnName,paramPrnPort, paramPrnIpAddress, paramReserv1,  paramReserv2, paramPrinterSocketInfo,paramPageStack, paramPaperType,wsdName);

	}
	public  int DrvOutputPage(String[] source,int paramSourceCount,int paramCopy,String dest,byte paramPageSize,byte paramFgAppend,byte paramFgReverse){
		return OutputPage( source, paramSourceCount, paramCopy, dest, paramPageSize, paramFgAppend, paramFgReverse);
	}
	public  void DrvClosePrintDevice(String tempDir)
	{
		ClosePrintDevice( tempDir);
	}

}
