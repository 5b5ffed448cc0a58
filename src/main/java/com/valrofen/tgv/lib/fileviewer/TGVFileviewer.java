package com.valrofen.tgv.lib.fileviewer;

import com.valrofen.tgv.lib.TGVCommandResult;

/**
 * General interaction with the Fileviewer.
 */
public final class TGVFileviewer
{
    /**
     * Created on the first getInstance call and then reused; there is no way to reset it.
     */
    private static TGVFileviewer instance = null;

    /**
     * Constructs an instance of {@link TGVFileviewer}.
     */
    private TGVFileviewer()
    {
        // housekeeping
    }

    /**
     * @return single instance of {@link TGVFileviewer}
     */
    public static synchronized TGVFileviewer getInstance()
    {
        // The check and the creation both run under the class lock, so concurrent callers always
        // get the same instance.
        if (instance == null)
            instance = new TGVFileviewer();

        return instance;
    }

    /**
     * Changes the currently displayed page to {@code pageNum}.<br />
     * Unlike {@link TGVFileviewer#turnPage(TGVFileviewerPageTurn)}, pageNum jumps directly to the given page.
     *
     * @param pageNum the number of the page to change to
     * @return {@code TGVCommandResult.COMMAND_QUEUED} if the command was successfully sent to the engine, or
     *         {@code TGVCommandResult.COMMAND_FAILED} otherwise
     */
    public TGVCommandResult gotoPage(int pageNum)
    {
        // A return of 1 means the engine queued the command; the page change itself happens later.
        int retVal = nativeGotoPage(pageNum);
        TGVCommandResult returnVal = TGVCommandResult.COMMAND_FAILED;

        // Any other native return value is reported as COMMAND_FAILED.
        if (retVal == 1)
        {
            returnVal = TGVCommandResult.COMMAND_QUEUED;
        }

        return returnVal;
    }

    /**
     * Changes the currently displayed page by the given kind of page turn.
     *
     * @param pageTurn the type of turn to effect
     * @return {@code TGVCommandResult.COMMAND_QUEUED} if the command was successfully sent to the engine, or
     *         {@code TGVCommandResult.COMMAND_FAILED} otherwise
     */
    public TGVCommandResult turnPage(TGVFileviewerPageTurn pageTurn)
    {
        // pageTurn must not be null, since toInt() is called on it directly.
        int retVal = nativeTurnPage(pageTurn.toInt());
        TGVCommandResult returnVal = TGVCommandResult.COMMAND_FAILED;

        if (retVal == 1)
        {
            returnVal = TGVCommandResult.COMMAND_QUEUED;
        }

        return returnVal;
    }

    protected final native int nativeGotoPage(int pageNum);
    protected final native int nativeTurnPage(int pageTurn);
}
