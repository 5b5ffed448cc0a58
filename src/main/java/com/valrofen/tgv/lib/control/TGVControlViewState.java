package com.valrofen.tgv.lib.control;

import com.valrofen.tgv.lib.flow.TGVFlowMode;

/**
 * This class represents an entry of a {@link TGVControlViewListState}
 * holding view-specific information.
 *
 */
public class TGVControlViewState {
	private final String url;
	private final TGVFlowMode flowMode;
	private final int zoomValue;
	private final int pageNumber;
	private final int xScroll;
	private final int yScroll;
	private final int layoutWidth;
	
	/**
	 * Constructor with initial values to be stored at this control view state.
	 * @param url url of the document to be associated to a view
	 * @param flowMode {@link TGVFlowMode} flow to be set at this view 
	 * @param zoomValue zoom value to be set at this view
	 * @param pageNumber page number to be set at this view
	 * @param xScroll x scroll value to be set at this view
	 * @param yScroll y scroll value to be set at this view
	 * @param layoutWidth layout width to be set at this view
	 * @see TGVControl#setViewState(TGVControlViewListState)
	 */
	public TGVControlViewState(String url, TGVFlowMode flowMode,
			int zoomValue, int pageNumber, int xScroll, int yScroll, int layoutWidth) {
		// Nothing is validated. url and flowMode may be null, but setViewState calls toInt on
		// flowMode. All values are stored as given and passed unchanged to the native side.
		this.url = url;
		this.flowMode = flowMode;
		this.zoomValue = zoomValue;
		this.pageNumber = pageNumber;
		this.xScroll = xScroll;
		this.yScroll = yScroll;
		this.layoutWidth = layoutWidth;
	}
	
	/**
	 * Gets the {@link TGVFlowMode} associated to the view
	 * @return {@link TGVFlowMode} from this view
	 */
	public TGVFlowMode getFlowMode() {
		return this.flowMode;
	}
	
	/**
	 * Gets the layout width of the document view.
	 * @return layout width
	 */
	public int getLayoutWidth() {
		return this.layoutWidth;
	}
	
	/**
	 * Gets the page number from the document view/tab. 
	 * @return page number
	 */
	public int getPageNumber() {
		return this.pageNumber;
	}
	
	/**
	 * Gets the url associated to a view
	 * @return url
	 */
	public String getUrl() {
		return this.url;
	}
	
	/**
	 * Gets the x scroll value from the document view/tab. 
	 * @return x scroll
	 */
	public int getXScroll() {
		return this.xScroll;
	}
	
	/**
	 * Gets the y scroll value from the document view/tab. 
	 * @return y scroll
	 */
	public int getYScroll() {
		return this.yScroll;
	}
	
	/**
	 * Gets the zoom value from the document view/tab. 
	 * @return zoom value
	 */
	public int getZoomValue() {
		return this.zoomValue;
	}
}
