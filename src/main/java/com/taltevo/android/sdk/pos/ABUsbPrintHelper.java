/*
 * Opens the first USB printer it finds and keeps that one Printer until close. open walks every
 * attached device and every interface whose class is printer, and takes the first bulk OUT
 * endpoint. It checks permission, opens the device, claims the interface, and wraps all three in a
 * Printer. PrintUtils writes through getPrinterInstance, which is null before a successful open
 * and after close.
 */
package com.taltevo.android.sdk.pos;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

/**
 * The USB receipt printer of the AB terminal: the first attached device with a printer interface,
 * written to through its bulk-out endpoint.
 */
public class ABUsbPrintHelper {
    private static final int TIMEOUT_MS = 3000;

    private final Context context;
    private Printer printer;

    public ABUsbPrintHelper(Context context) {
        this.context = context;
    }

    /**
     * A second open while a printer is held returns success without rescanning. Call close first
     * to pick up a different device.
     */
    public PosCallResult open() {
        if (printer != null) {
            return PosCallResult.sucResult();
        }
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) {
            return PosCallResult.failResult("ABOpenUsbPrinter error no usb service");
        }
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                UsbInterface usbInterface = device.getInterface(i);
                if (usbInterface.getInterfaceClass() != UsbConstants.USB_CLASS_PRINTER) {
                    continue;
                }
                for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                    UsbEndpoint endpoint = usbInterface.getEndpoint(j);
                    if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                            && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                        // A permission check failing on the first matching device ends the search.
                        // Other devices are not tried.
                        if (!usbManager.hasPermission(device)) {
                            return PosCallResult.failResult("ABOpenUsbPrinter error no usb permission");
                        }
                        UsbDeviceConnection connection = usbManager.openDevice(device);
                        // The true argument forces the claim, detaching any kernel driver. If the
                        // claim fails, the connection just opened is closed, so no device stays
                        // open without a Printer.
                        if (connection == null || !connection.claimInterface(usbInterface, true)) {
                            if (connection != null) {
                                connection.close();
                            }
                            return PosCallResult.failResult("ABOpenUsbPrinter error open device failed");
                        }
                        printer = new Printer(connection, usbInterface, endpoint);
                        return PosCallResult.sucResult();
                    }
                }
            }
        }
        // Reached when no device exposes a printer-class interface with a bulk OUT endpoint.
        return PosCallResult.failResult("ABOpenUsbPrinter error no usb printer");
    }

    /**
     * Succeeds whether or not a printer was open, so repeated calls are harmless. Afterwards
     * getPrinterInstance returns null.
     */
    public PosCallResult close() {
        if (printer != null) {
            printer.close();
            printer = null;
        }
        return PosCallResult.sucResult();
    }

    public Printer getPrinterInstance() {
        return printer;
    }

    /**
     * An open printer: bytes go out in the encoding set last (GBK until set).
     */
    public static class Printer {
        private final UsbDeviceConnection connection;
        private final UsbInterface usbInterface;
        private final UsbEndpoint endpoint;
        /**
         * Package-private so PrintUtils.setEncoding can change it. PrintUtils.encode reads it for
         * every text write.
         */
        String encoding = "GBK";

        Printer(UsbDeviceConnection connection, UsbInterface usbInterface, UsbEndpoint endpoint) {
            this.connection = connection;
            this.usbInterface = usbInterface;
            this.endpoint = endpoint;
        }

        /**
         * True only when every byte went out. For example, a 10-byte command succeeds only if
         * bulkTransfer returns 10; a short count or -1 fails. Each call blocks for at most
         * TIMEOUT_MS.
         */
        public boolean write(byte[] data) {
            return connection.bulkTransfer(endpoint, data, data.length, TIMEOUT_MS) == data.length;
        }

        /**
         * The interface is released before the connection closes, undoing open's claim in reverse
         * order.
         */
        void close() {
            connection.releaseInterface(usbInterface);
            connection.close();
        }
    }
}
