/*
 * The outcome is told by which of the three methods runs, matching the TGVFlowResult constants;
 * each call gets a TGVFlowModeInfoEvent.
 */
package com.valrofen.tgv.lib.flow;

import java.util.EventListener;

/**
 * Receives the results of {@link TGVFlow} flow mode requests, one method per {@link TGVFlowResult}.
 */
public interface TGVFlowModeInfoListener extends EventListener
{
    public void onSuccess(TGVFlowModeInfoEvent event);

    public void onFailure(TGVFlowModeInfoEvent event);

    public void onUnsupportedFileType(TGVFlowModeInfoEvent event);
}
