/*
 * Builds ESC/POS byte commands and text and writes them to an ABUsbPrintHelper.Printer. Every
 * public method returns a PosCallResult. Each write goes through send, which fails without writing
 * when the printer is null, and names the calling action in its failure text. Text is encoded with
 * the printer's current encoding, which setEncoding changes for all later text.
 */
package com.taltevo.android.sdk.pos;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * ESC/POS commands for the AB terminal's USB printer.
 */
public class PrintUtils {
    /** setPrinter commands. */
    public static final int INIT_PRINTER = 0;
    /**
     * INIT_PRINTER, PRINT_AND_NEWLINE and CUT_PAPER go to the one-argument setPrinter; the other
     * three need the overload with a value. Passing a constant to the wrong overload yields an
     * unknown-command failure.
     */
    public static final int PRINT_AND_NEWLINE = 1;
    public static final int PRINT_AND_WAKE_PAPER_BY_LINE = 2;
    public static final int ALIGN = 3;
    public static final int LINE_SPACING = 4;
    public static final int CUT_PAPER = 5;

    /**
     * Lead bytes of ESC/POS commands: ESC starts the print-mode commands and GS the size, margin
     * and cut commands.
     */
    private static final byte ESC = 0x1b;
    private static final byte GS = 0x1d;

    /**
     * One write per call. Success means the Printer transferred all bytes of data.
     */
    private static PosCallResult send(ABUsbPrintHelper.Printer printer, byte[] data, String action) {
        if (printer == null) {
            return PosCallResult.failResult(action + " error printer not open");
        }
        return printer.write(data) ? PosCallResult.sucResult() : PosCallResult.failResult(action + " error write failed");
    }

    /**
     * Falls back to GBK only when no printer is given. send then fails in that case anyway.
     */
    private static byte[] encode(ABUsbPrintHelper.Printer printer, String text) throws UnsupportedEncodingException {
        return text.getBytes(printer == null ? "GBK" : printer.encoding);
    }

    public static PosCallResult printText(ABUsbPrintHelper.Printer printer, String text) {
        try {
            return send(printer, encode(printer, text), "ABPrintText");
        } catch (UnsupportedEncodingException e) {
            return PosCallResult.failResult("ABPrintText error " + e.getMessage());
        }
    }

    /**
     * Prints the header row (column, cells split by regular) and each row, each cell padded to its
     * column width in characters, text to the left or right of its cell.
     */
    public static PosCallResult printTable(ABUsbPrintHelper.Printer printer, String column, String regular,
                                           int[] columnWidth, String[] rows, boolean alignLeft) {
        // Header and rows are joined into one string and sent as a single text write.
        StringBuilder table = new StringBuilder();
        appendRow(table, column, regular, columnWidth, alignLeft);
        for (String row : rows) {
            appendRow(table, row, regular, columnWidth, alignLeft);
        }
        return printText(printer, table.toString());
    }

    private static void appendRow(StringBuilder table, String row, String regular, int[] columnWidth, boolean alignLeft) {
        // Quoting makes regular literal, and -1 keeps trailing empty cells. For example "a||"
        // split on "|" gives "a", "", "".
        String[] cells = row.split(java.util.regex.Pattern.quote(regular), -1);
        for (int i = 0; i < columnWidth.length; i++) {
            // Cells past the last column width are dropped; missing cells print as blanks.
            String cell = i < cells.length ? cells[i] : "";
            StringBuilder pad = new StringBuilder();
            // Pads by character count, not printed width. A cell longer than its width is not cut.
            // For example, "ab" in width 5 becomes "ab   " left-aligned or "   ab" right-aligned.
            for (int n = cell.length(); n < columnWidth[i]; n++) {
                pad.append(' ');
            }
            table.append(alignLeft ? cell + pad : pad + cell);
        }
        table.append('\n');
    }

    public static PosCallResult setPrinter(ABUsbPrintHelper.Printer printer, int command) {
        switch (command) {
            case INIT_PRINTER:
                return send(printer, new byte[]{ESC, '@'}, "ABSetPrinter");
            case PRINT_AND_NEWLINE:
                return send(printer, new byte[]{0x0a}, "ABSetPrinter");
            case CUT_PAPER:
                // GS V with mode 1 is the ESC/POS paper-cut command.
                return send(printer, new byte[]{GS, 'V', 1}, "ABSetPrinter");
            default:
                return PosCallResult.failResult("ABSetPrinter error unknown command " + command);
        }
    }

    public static PosCallResult setPrinter(ABUsbPrintHelper.Printer printer, int command, int value) {
        switch (command) {
            case PRINT_AND_WAKE_PAPER_BY_LINE:
                // The value is cast to one byte, so only its low 8 bits are sent (300 becomes 44).
                // ESC d feeds that many lines, ESC a sets alignment, and ESC 3 sets line spacing.
                return send(printer, new byte[]{ESC, 'd', (byte) value}, "ABSetPrinterValue");
            case ALIGN:
                return send(printer, new byte[]{ESC, 'a', (byte) value}, "ABSetPrinterValue");
            case LINE_SPACING:
                return send(printer, new byte[]{ESC, '3', (byte) value}, "ABSetPrinterValue");
            default:
                return PosCallResult.failResult("ABSetPrinterValue error unknown command " + command);
        }
    }

    public static PosCallResult setEncoding(ABUsbPrintHelper.Printer printer, String encoding) {
        if (printer == null) {
            return PosCallResult.failResult("ABSetEncoding error printer not open");
        }
        if (!java.nio.charset.Charset.isSupported(encoding)) {
            return PosCallResult.failResult("ABSetEncoding error unsupported " + encoding);
        }
        // Stored on the Printer, so it lasts until the next setEncoding or until the printer is
        // reopened.
        printer.encoding = encoding;
        return PosCallResult.sucResult();
    }

    /** Character width x and height y, each 1 to 8 times. */
    public static PosCallResult setCharacterMultiple(ABUsbPrintHelper.Printer printer, int x, int y) {
        // Both factors are clamped to 1..8 and stored as 0..7: width goes in the high nibble,
        // height in the low nibble. For example x=2, y=3 gives 0x12; x=0 becomes 1 and x=10
        // becomes 8.
        int size = ((Math.max(1, Math.min(8, x)) - 1) << 4) | (Math.max(1, Math.min(8, y)) - 1);
        return send(printer, new byte[]{GS, '!', (byte) size}, "ABSetCharacterMultiple");
    }

    public static PosCallResult setLeftMargin(ABUsbPrintHelper.Printer printer, int nL, int nH) {
        // ESC/POS reads the margin as nL + nH × 256 dots. Each argument is truncated to one byte.
        return send(printer, new byte[]{GS, 'L', (byte) nL, (byte) nH}, "ABSetLeftMargin");
    }

    public static PosCallResult setPrintModel(ABUsbPrintHelper.Printer printer, boolean isBold, boolean isDoubleHeight,
                                              boolean isDoubleWidth, boolean isUnderLine) {
        // ESC ! sets all mode bits at once, so any flag passed false is cleared. For example, bold
        // with underline gives 0x88.
        int mode = (isBold ? 0x08 : 0) | (isDoubleHeight ? 0x10 : 0) | (isDoubleWidth ? 0x20 : 0) | (isUnderLine ? 0x80 : 0);
        return send(printer, new byte[]{ESC, '!', (byte) mode}, "ABSetPrintModel");
    }

    public static PosCallResult setFont(ABUsbPrintHelper.Printer printer, int width, int height, int bold, int underline) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(GS);
        out.write('!');
        // Unlike setCharacterMultiple, these values are masked rather than clamped and not shifted
        // down by one. So width 1 already doubles, and width 9 becomes 1.
        out.write(((width & 0x07) << 4) | (height & 0x07));
        out.write(ESC);
        out.write('E');
        // ByteArrayOutputStream.write keeps only the low 8 bits of bold and underline.
        out.write(bold);
        out.write(ESC);
        out.write('-');
        out.write(underline);
        return send(printer, out.toByteArray(), "ABSetFont");
    }
}
