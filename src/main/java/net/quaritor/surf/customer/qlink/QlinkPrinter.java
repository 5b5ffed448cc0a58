/*
 * Prints an enrollment receipt on a USB printer through the print SDK's PrinterInstance.
 * startPrint stores the receipt fields, then does one of two things. If the held printer is still
 * connected, it prints at once on the calling thread. Otherwise it opens a connection to the first
 * USB device listed, and the result arrives on printHandler, which prints on a new thread for code
 * 101 and shows a toast for 102 or 103. The USB detach receiver clears the shared printer field,
 * so the next startPrint connects afresh.
 */
package net.quaritor.surf.customer.qlink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.print.sdk.CanvasPrint;
import com.android.print.sdk.FontProperty;
import com.android.print.sdk.PrinterInstance;
import com.android.print.sdk.PrinterType;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import net.quaritor.surf.R;

public class QlinkPrinter {

    private static final String SITE_URL = "www.receipt-portal.example";
    private static final String ENROLLMENT_PREFIX = "ENROLLMENT ID ";
    private static final int NO_FLAGS = 0;
    private static final String SPACE = " ";
    private static final String LOGIN_EMAIL_LABEL = "Login (Email)";
    private static final String CELL_PHONE_FREE_LINE = "Cell Phone\t\t\t    FREE";
    private static final String MINUTE_PLAN_FREE_LINE = "Minute Plan\t\t\t    FREE";
    /**
     * LINE_WIDTH is the stroke width of each separator; LINE_OFFSET is the end y of the lower two
     * separators, which run from (0,0) to (450,5).
     */
    private static final int LINE_OFFSET = 5;
    private static final int LINE_WIDTH = 10;

    private final Context context;
    /**
     * Null until startPrint picks a USB device, and reset to null on a dropped connection or any
     * USB detach; printReceipt assumes it is non-null.
     */
    private PrinterInstance printer;
    /**
     * Written by startPrint before any connection attempt, so a printReceipt that runs later on
     * another thread reads the latest call's values.
     */
    private String enrollmentId;
    private String firstName;
    private String lastName;
    private String email;
    private String phoneNumber;
    private String serialNumber;

    @Inject
    public QlinkPrinter(Context context) {
        this.context = context;
    }

    // Receives the connection result codes sent by PrinterInstance
    private Handler printHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler constructor binds to the looper of the thread that built
            // this object, so messages are handled there, while printing itself runs on a new
            // thread.
            switch (msg.what) {
                case 101:
                    // Rechecked because a detach broadcast may clear printer between the
                    // connection attempt and this message.
                    if (printer != null) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                printReceipt();
                            }
                        }).start();
                    }
                    break;
                case 102:
                    Toast.makeText(context, "Printer connection failed", Toast.LENGTH_SHORT).show();
                    break;
                // Both failure codes show the same toast and leave printer set; startPrint's
                // isConnected check discards it on the next call.
                case 103:
                    Toast.makeText(context, "Printer connection failed", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    private void printReceipt() {
        printer.init();

        // Scaled to 360 by 150 pixels with filtering; the cast requires the drawable resource to
        // be a BitmapDrawable.
        Bitmap logo = Bitmap.createScaledBitmap(((BitmapDrawable) context.getResources()
                .getDrawable(R.drawable.receipt_logo)).getBitmap(), 360, 150, true);
        printer.printImage(logo, NO_FLAGS);

        printer.printText("\n");
        printer.setPrinter(13, 1);
        printer.printText(SITE_URL + "\n\n");

        printer.printText(ENROLLMENT_PREFIX + enrollmentId);

        // Each section draws onto a fresh CanvasPrint initialised for TIII and is sent as one
        // image, so an image holds only that section's drawing.
        CanvasPrint canvasPrint = new CanvasPrint();

        PrinterType printerType = PrinterType.TIII;

        canvasPrint.init(printerType);
        canvasPrint.setLineWidth(LINE_WIDTH);
        canvasPrint.drawLine(0, 0, 450, 0);
        printer.printText("\n");

        FontProperty fontProperty = new FontProperty();
        fontProperty.setFont(true, false, false, false, 22, null);
        canvasPrint.setFontProperty(fontProperty);
        canvasPrint.drawText("\n");

        // Formatted in the default locale's date and time style at the moment of printing.
        String dateTimeNow = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
        canvasPrint.drawText(dateTimeNow);

        printer.printImage(canvasPrint.getCanvasImage(), NO_FLAGS);

        printer.setPrinter(13, 0);
        canvasPrint = new CanvasPrint();
        canvasPrint.init(printerType);

        fontProperty = new FontProperty();
        fontProperty.setFont(false, false, false, false, 22, null);
        canvasPrint.setFontProperty(fontProperty);
        // Concatenation prints a null name as the text "null".
        canvasPrint.drawText(firstName + SPACE + lastName);
        canvasPrint.drawText(LOGIN_EMAIL_LABEL);
        canvasPrint.drawText(email);
        printer.printImage(canvasPrint.getCanvasImage(), NO_FLAGS);

        canvasPrint = new CanvasPrint();
        canvasPrint.init(printerType);
        canvasPrint.setLineWidth(LINE_WIDTH);
        canvasPrint.drawLine(0, 0, 450, LINE_OFFSET);
        printer.printImage(canvasPrint.getCanvasImage(), NO_FLAGS);
        printer.printText("\n");

        printer.printText(CELL_PHONE_FREE_LINE);
        printer.printText(MINUTE_PLAN_FREE_LINE);
        printer.printText(phoneNumber + "\n\n");

        canvasPrint = new CanvasPrint();
        canvasPrint.init(printerType);
        canvasPrint.setLineWidth(LINE_WIDTH);
        canvasPrint.drawLine(0, 0, 450, LINE_OFFSET);
        printer.printImage(canvasPrint.getCanvasImage(), NO_FLAGS);
        printer.printText("\n");
        printer.printText("Your phone will not be shipped\nuntil your proof document(s)\nare submitted & approved.\n");
        printer.printText("* For instructions on sending\nyour proof or tracking\nyour order status,\ncall 1-800-555-0100 "
                + "or for\ninstant access to your account,\ngo to: ");

        printer.printText(" " + SITE_URL);
        printer.setPrinter(1, 2);
        printer.printText("\n\n\n");
        printer.cutPaper();
    }


    /**
     * The intent's device is not compared with the printer's, so any USB detach clears printer and
     * unregisters this receiver; the next startPrint registers it again.
     */
    BroadcastReceiver usbDetachReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
               printer = null;
               unregisterUsbReceiver();
            }
        }
    };

    /**
     * With a null permission and a null scheduler, onReceive runs on the main thread; from API 33
     * the overload taking a flag is used, with RECEIVER_EXPORTED.
     */
    private void registerUsbReceiver() {
        IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(usbDetachReceiver, filter,
                    null,
                    null,
                    Context.RECEIVER_EXPORTED);

        } else {
            context.registerReceiver(usbDetachReceiver, filter, null, null);
        }
    }


    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, so this
     * relies on an earlier registerUsbReceiver.
     */
    private void unregisterUsbReceiver() {
        context.unregisterReceiver(usbDetachReceiver);
    }

    public void startPrint(String enrollmentId, String subscriberFirstName, String subscriberLastName, String customerEmail,
            String customerPhoneNumber, String subscriberMobileNumber) {
        registerUsbReceiver();
        this.enrollmentId = enrollmentId;
        this.firstName = subscriberFirstName;
        this.lastName = subscriberLastName;
        this.email = customerEmail;
        this.phoneNumber = customerPhoneNumber;
        this.serialNumber = subscriberMobileNumber;

        // A live connection prints synchronously on the calling thread; a held but disconnected
        // instance is dropped so a new one is opened below.
        if (printer != null && printer.isConnected()) {
            printReceipt();
            return;
        } else if (printer != null) {
            printer = null;
        }
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> usbDeviceList = usbManager.getDeviceList();
        // printer is always null by this point, since the branches above either return or clear
        // it.
        if (usbDeviceList != null && usbDeviceList.size() > 0 && printer == null) {
            // The break ends the loop after one connection attempt, so only the first entry in the
            // map's iteration order is used.
            for (Map.Entry<String, UsbDevice> entry : usbDeviceList.entrySet()) {
                String device = entry.getKey();
                UsbDevice usbDevice = entry.getValue();
                printer = new PrinterInstance(context, usbDevice, printHandler);
                printer.openConnection();
                break;
            }

        } else {
            // Also reached when getDeviceList returns an empty map.
            Toast.makeText(context, "Printer connection failed", Toast.LENGTH_SHORT).show();
        }
    }
}
