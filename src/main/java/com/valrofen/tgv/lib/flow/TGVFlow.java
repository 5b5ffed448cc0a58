package com.valrofen.tgv.lib.flow;

import android.os.Handler;
import android.os.Looper;

import com.valrofen.tgv.lib.TGVCommandResult;
import com.valrofen.tgv.lib.TGVInstanceManager;
import com.valrofen.tgv.lib.TGVRuntimeException;

import java.util.HashSet;
import java.util.Set;

/**
 * Transform view functionality (original-, page-, width-, flow mode).<br />
 * Sets flow font size types (defined by {@link TGVFlowModeTextSize}) and flow font sizes (defined by
 * {@code int}).<br />
 */
public final class TGVFlow
{
    /**
     * The singleton is held by the instance manager rather than a static field, so removeInstance
     * can drop it.
     */
    private static TGVInstanceManager<TGVFlow> instanceManager = new TGVInstanceManager<TGVFlow>();

    /**
     * A set, so adding the same listener twice keeps one entry and add returns false; notification
     * order is unspecified.
     */
    private Set<TGVFlowModeInfoListener> flowModeInfoListeners = null;
    private Handler msgQueue = null;

    /**
     * Constructs an instance of {@link TGVFlow}.
     */
    private TGVFlow()
    {
        initFlow();
        // Callbacks are posted to the main looper, so listeners run on the main thread whichever
        // thread fires the event.
        msgQueue = new Handler(Looper.getMainLooper());
        flowModeInfoListeners = new HashSet<TGVFlowModeInfoListener>();
    }

    /**
     * @return single instance of {@link TGVFlow}
     * @throws TGVRuntimeException if the instance cannot be obtained
     */
    public static synchronized TGVFlow getInstance() throws TGVRuntimeException
    {
        // Lookup, creation and registration happen under the class lock, so two callers cannot
        // each build an instance.
        TGVFlow instance = instanceManager.getInstance();

        if (instance == null)
        {
            instance = new TGVFlow();
            instanceManager.putInstance(instance);
        }

        return instance;
    }

    /**
     * Remove managed singleton instance. Used for lifetime management.
     */
    private static synchronized void removeInstance()
    {
        instanceManager.removeInstance();
    }

    /**
     * Add a flow-mode info listener.
     *
     * @param listener a new flow-mode info listener
     * @return {@code true} if the listener was successfully added, or {@code false} otherwise.
     */
    public boolean addFlowModeInfoListener(TGVFlowModeInfoListener listener)
    {
        return flowModeInfoListeners.add(listener);
    }

    /**
     * Removes a flow-mode info listener.
     *
     * @param listener the listener to be removed
     * @return {@code true} if it was found or removed successfully, or {@code false} otherwise.
     */
    public boolean removeFlowModeInfoListener(TGVFlowModeInfoListener listener)
    {
        return flowModeInfoListeners.remove(listener);
    }

    /**
     * Gets layout type that is used in {@link TGVView}, that show the document.<br />
     * Layout types are original-mode, page-mode, width-mode and flow-mode.<br /><br />
     * To receive the result of this operation refer to {@link #fireFlowModeInfoEvent(int, int)}.
     *
     * @return {@code TGVCommandResult.COMMAND_QUEUED} if the command was successfully sent to the engine, or
     *         {@code TGVCommandResult.COMMAND_FAILED} otherwise
     */
    public TGVCommandResult getFlowMode()
    {
        // The mode is not returned here; it arrives later through fireFlowModeInfoEvent. A native
        // return of 1 means queued.
        int retVal = nativeGetFlowMode();
        TGVCommandResult returnVal = TGVCommandResult.COMMAND_FAILED;

        if (retVal == 1)
        {
            returnVal = TGVCommandResult.COMMAND_QUEUED;
        }

        return returnVal;
    }

    /**
     * Sets layout type that is used in {@link TGVView}, that show the document.<br />
     * Layout types are original-mode, page-mode, width-mode and flow-mode.<br /><br />
     * To receive the result of this operation refer to {@link #fireFlowModeInfoEvent(int, int)}.
     *
     * @param flowMode the new layout type
     * @return {@code TGVCommandResult.COMMAND_QUEUED} if the command was successfully sent to the engine, or
     *         {@code TGVCommandResult.COMMAND_FAILED} otherwise
     */
    public TGVCommandResult setFlowMode(TGVFlowMode flowMode)
    {
        // flowMode must not be null, since toInt() is called on it directly.
        int retVal = nativeSetFlowMode(flowMode.toInt());
        TGVCommandResult returnVal = TGVCommandResult.COMMAND_FAILED;

        if (retVal == 1)
        {
            returnVal = TGVCommandResult.COMMAND_QUEUED;
        }

        return returnVal;
    }

    /**
     * Sets text size from a raw value passed to the engine.
     *
     * @param fontSize the font size value
     * @return {@code TGVCommandResult.COMMAND_QUEUED} if the command was successfully sent to the engine, or
     *         {@code TGVCommandResult.COMMAND_FAILED} otherwise
     */
    public TGVCommandResult setTextSize(int fontSize)
    {
        // The raw value goes to the same native call as the TGVFlowModeTextSize overload, so both
        // share one value space.
        int retVal = nativeSetTextSize(fontSize);
        TGVCommandResult returnVal = TGVCommandResult.COMMAND_FAILED;

        if (retVal == 1)
        {
            returnVal = TGVCommandResult.COMMAND_QUEUED;
        }

        return returnVal;
    }

    /**
     * Sets text size from a predefined value.
     *
     * @param textSize the new text size configuration (predefined value)
     * @return {@code TGVCommandResult.COMMAND_QUEUED} if the command was successfully sent to the engine, or
     *         {@code TGVCommandResult.COMMAND_FAILED} otherwise
     */
    public TGVCommandResult setTextSize(TGVFlowModeTextSize textSize)
    {
        int retVal = nativeSetTextSize(textSize.toInt());
        TGVCommandResult returnVal = TGVCommandResult.COMMAND_FAILED;

        if (retVal == 1)
        {
            returnVal = TGVCommandResult.COMMAND_QUEUED;
        }

        return returnVal;
    }

    /**
     * Receives results from {@link #getFlowMode()} or {@link #setFlowMode(TGVFlowMode)}.
     *
     * @param resultType the result of the requested operation ({@link #getFlowMode()} or {@link #setFlowMode(TGVFlowMode)})
     * @param modeType the currently used layout-type (e.g. original-mode, page-mode, width-mode or flow-mode)
     */
    void fireFlowModeInfoEvent(int resultType, int modeType)
    {
        // Returning here skips the code lookups, so unknown codes do not throw while nobody is
        // listening.
        if (flowModeInfoListeners.isEmpty())
        {
            // no listeners
            return;
        }

        TGVFlowModeMap flowModes = TGVFlowModeMap.getInstance();
        TGVFlowMode flowModeType = flowModes.get(modeType);
        TGVFlowResultMap flowResults = TGVFlowResultMap.getInstance();
        TGVFlowResult flowResultType = flowResults.get(resultType);

        // The mode code is checked before the result code; either unknown code throws, and no
        // listener is notified.
        if (flowModeType == null)
        {
            throw new IllegalArgumentException("Unknown TGVFlowMode code: " + modeType);
        }
        else if (flowResultType == null)
        {
            throw new IllegalArgumentException("Unknown TGVFlowResult code: " + resultType);
        }

        notifyFlowModeInfoEvent(new TGVFlowModeInfoEvent(this, flowResultType, flowModeType));
    }

    /**
     * Posts the event to a single listener on the main thread.
     *
     * @param event whose result is {@link TGVFlowResult#SUCCESS}, {@link TGVFlowResult#FAILURE} or
     *          {@link TGVFlowResult#UNSUPPORTED_FILE_TYPE}
     * @param listener which notification methods depend on result of {@link TGVFlowModeInfoEvent event}
     */
    private void notifyFlowModeInfoEvent(
            final TGVFlowModeInfoEvent event, final TGVFlowModeInfoListener listener)
    {
        // Posting defers the callback until after the loop, so a listener may add or remove
        // listeners inside it without disturbing the iteration.
        msgQueue.post(new Runnable()
        {
            @Override
            public void run()
            {
                switch (event.getResult())
                {
                case SUCCESS:
                     listener.onSuccess(event);
                     break;

                case FAILURE:
                     listener.onFailure(event);
                     break;

                case UNSUPPORTED_FILE_TYPE:
                     listener.onUnsupportedFileType(event);
                     break;

                // Results other than the three handled ones produce no callback.
                default:
                     break;
                 }
            }
         });
    }

    /**
     * Notifies all registered listeners of the event.
     *
     * @param event the flow-mode info event to deliver
     */
    private void notifyFlowModeInfoEvent(TGVFlowModeInfoEvent event)
    {
        for (TGVFlowModeInfoListener listener : this.flowModeInfoListeners)
        {
            // The catch covers only the posting; an exception thrown inside run() happens later on
            // the main thread, outside this block.
            try // prevent failures of single listener
            {
                notifyFlowModeInfoEvent(event, listener);
            }
            catch (RuntimeException exc)
            {
                // ignore and continue
            }
        }
    }

    // native methods
    private native void initFlow();
    /**
     * These native calls return 1 when the command was queued.
     */
    private native int nativeGetFlowMode();
    private native int nativeSetFlowMode(int flowMode);
    private native int nativeSetTextSize(int sizeType);
}
