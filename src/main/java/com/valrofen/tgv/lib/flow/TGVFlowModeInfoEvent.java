package com.valrofen.tgv.lib.flow;

import java.util.EventObject;

/**
 * Event types with information send to {@link TGVFlowModeInfoListener}.
 */
public class TGVFlowModeInfoEvent extends EventObject
{
    /**
     * Both fields are final, so an event does not change after construction. The event source is
     * the TGVFlow that fired it.
     */
    private final TGVFlowResult result;
    private final TGVFlowMode currentFlowMode;

    /**
     * Constructs new {@link TGVFlowModeInfoEvent}.
     *
     * @param src event source
     * @param currentFlowMode  the current active flow mode
     * @param result  the result of an operation
     */
    TGVFlowModeInfoEvent(Object src, TGVFlowResult result, TGVFlowMode currentFlowMode)
    {
        // Package-private, so only this package builds events. The arguments come as result first,
        // then mode.
        super(src);
        this.result = result;
        this.currentFlowMode = currentFlowMode;
    }

    /**
     * @return the current active flow mode (e.g. a previous call to {@link TGVFlow#setFlowMode(TGVFlowMode)})
     */
    public TGVFlowMode getCurrentFlowMode()
    {
        return this.currentFlowMode;
    }

    /**
     * @return the result of an operation: {@link TGVFlowResult#SUCCESS}, {@link TGVFlowResult#FAILURE} or
      *        {@link TGVFlowResult#UNSUPPORTED_FILE_TYPE}
     */
    public TGVFlowResult getResult()
    {
        return this.result;
    }
}
