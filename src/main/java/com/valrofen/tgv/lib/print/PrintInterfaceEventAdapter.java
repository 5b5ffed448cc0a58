package com.valrofen.tgv.lib.print;

/**
 * Simple empty adapter class for {@link PrintInterfaceEventListener PrintInterfaceEventListener}.
 * Can be used to reduce code size. That is, do not need to implement all of the methods of the
 * {@link PrintInterfaceEventListener PrintInterfaceEventListener}
 */
public class PrintInterfaceEventAdapter implements PrintInterfaceEventListener
{
    /**
     * Does nothing; subclasses override only the callbacks they need.
     */
    @Override
    public void onPrintComplete(int status)
    {
    }

    /**
     * Does nothing; printers is null when no printer was found.
     */
    @Override
    public void onSearchForPrintersComplete(PrintInterface.PrinterInfo[] printers)
    {
    }
}
