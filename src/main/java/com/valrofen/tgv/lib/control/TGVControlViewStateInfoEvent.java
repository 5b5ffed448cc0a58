package com.valrofen.tgv.lib.control;

import java.util.EventObject;

/**
 * This class represents the result of an invocation
 * to {@link TGVControl#getViewState()}.
 * In order to get detailed results for the view state 
 * operations please inspect the corresponding 
 * {@link TGVControlViewStateResult}
 *
 */
public class TGVControlViewStateInfoEvent extends EventObject {
	private final TGVControlViewStateResult result;
	private final TGVControlViewListState listState;
		
	/**
	 * The source is the TGVControl. The list can hold fewer views than were reported, because
	 * entries with an unknown flow mode were left out.
	 */
	public TGVControlViewStateInfoEvent(Object source, TGVControlViewStateResult result, TGVControlViewListState listState) {
		super(source);
	
		this.result = result;
		this.listState = listState;
	}
	
	/**
	 * Gets the resulting {@link TGVControlViewListState} from an invocation
	 * to {@link TGVControl#getViewState()}.
	 * @return {@link TGVControlViewListState}
	 */
	public TGVControlViewListState getViewListState() {
		return this.listState;
	}
	
	/**
	 * Gets the {@link TGVControlViewStateResult} from an invocation
	 * to {@link TGVControl#getViewState()}.
	 * @return {@link TGVControlViewStateResult}
	 */
	public TGVControlViewStateResult getViewStateResult() {
		return this.result;
	}
}
