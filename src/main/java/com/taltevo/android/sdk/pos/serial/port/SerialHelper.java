/*
 * Writes bytes to a serial device file, such as a customer display. open creates the output
 * stream, sendCommand and sendText write and flush through it, and close releases it. isOpen
 * reports whether that stream exists. The constructor and setters only store values and do no I/O,
 * so a new port takes effect on the next open.
 */
package com.taltevo.android.sdk.pos.serial.port;

import com.taltevo.android.sdk.pos.PosCallResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * A serial port (a device file such as /dev/ttyS1) that the customer display listens on. The
 * line speed is the port's own setting: baudRate is kept to tell whether a reopen is needed.
 */
public class SerialHelper {
    private String port;
    private int baudRate;
    private OutputStream outputStream;

    public SerialHelper(String port, int baudRate) {
        this.port = port;
        this.baudRate = baudRate;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public int getBaudRate() {
        return baudRate;
    }

    /**
     * Only stored. Nothing here applies it to the device.
     */
    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }

    public boolean isOpen() {
        return outputStream != null;
    }

    /**
     * On failure the stream is left null, so isOpen is false and later sends fail with "not open".
     * SecurityException is caught alongside IOException.
     */
    public PosCallResult open() {
        try {
            outputStream = new FileOutputStream(new File(port));
            return PosCallResult.sucResult();
        } catch (IOException | SecurityException e) {
            outputStream = null;
            return PosCallResult.failResult("open serial " + port + " error " + e.getMessage());
        }
    }

    /**
     * Always reports success, and a second call does nothing. Errors while closing are ignored.
     */
    public PosCallResult close() {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException ignored) {
            }
            outputStream = null;
        }
        return PosCallResult.sucResult();
    }

    /**
     * Flushes after each write so the display gets the command at once.
     */
    public PosCallResult sendCommand(byte[] command) {
        if (outputStream == null) {
            return PosCallResult.failResult("serial " + port + " not open");
        }
        try {
            outputStream.write(command);
            outputStream.flush();
            return PosCallResult.sucResult();
        } catch (IOException e) {
            return PosCallResult.failResult("serial " + port + " write error " + e.getMessage());
        }
    }

    public PosCallResult sendText(String text) {
        // Appends a carriage return and encodes as US-ASCII, so "12.50" goes out as 6 bytes.
        // Characters outside ASCII become '?'.
        return sendCommand((text + "\r").getBytes(Charset.forName("US-ASCII")));
    }
}
