/*
 * Two callbacks a print job calls on the document source, both given physicalWH and
 * nupOrientation: one returns the page count, the other one page's image path.
 */
package com.eg.anprint.PrtManage;

/**
 * Supplies the document to a print job: its page count, and each page rendered to an image file.
 */
public interface DocRequireInterface {
	public int RequireDocTotalPageNumberCallback(int[] physicalWH, int nupOrientation);

	/**
	 * Returns the path of the image file holding the given page (1-based).
	 */
	public String RequirePrintDataCallback(int[] physicalWH, int nupOrientation, int page, int[] pixelWH, int colorMode);
}
