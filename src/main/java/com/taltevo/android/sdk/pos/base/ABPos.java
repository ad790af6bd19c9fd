/*
 * Exposes a serial port device and a USB printer as named calls, each marked with @PosInterface
 * giving the call name and its parameter names. Each device has one helper, created lazily by its
 * open call and reused afterwards. Every other call first checks for that helper and returns a
 * fail result with a message if it is missing. Printer calls pass the helper's printer instance to
 * PrintUtils, and onRecycle closes and drops both helpers.
 */
package com.taltevo.android.sdk.pos.base;

import android.content.Context;

import androidx.annotation.NonNull;

import com.taltevo.android.sdk.pos.ABUsbPrintHelper;
import com.taltevo.android.sdk.pos.PosCallResult;
import com.taltevo.android.sdk.pos.PosInterface;
import com.taltevo.android.sdk.pos.PrintUtils;
import com.taltevo.android.sdk.pos.serial.port.SerialHelper;
import com.taltevo.android.support.json.JSONArray;

public class ABPos extends BasePos {

	private ABUsbPrintHelper usbPrintHelper ;

	public ABPos(@NonNull Context context) {
		super(context);
	}

	/*=============================================== serial port api start =======================================================*/

	private SerialHelper serialHelper;


	@PosInterface(params = {"port","baudRate"} , value = "ABOpenSerial")
	public PosCallResult ABOpenSerial(String port, int baudRate) {
		// There are four cases. With no helper yet, one is created and opened. With the same port
		// and baud rate and the port already open, it succeeds without reopening. With the same
		// settings but closed, it falls through to open. With different settings, it applies them,
		// closes, then reopens.
		if (null == serialHelper) {//第一次调用open方法
			serialHelper = new SerialHelper(port, baudRate);
		} else {//判断是否需要切串口
			if (port.equals(serialHelper.getPort()) && baudRate == serialHelper.getBaudRate()) {//不需要切换
				if (serialHelper.isOpen()) {
					return PosCallResult.sucResult();
				}
			} else {//切换端口
				// The new settings are stored before close so that the open below uses them.
				serialHelper.setBaudRate(baudRate);
				serialHelper.setPort(port);
				serialHelper.close();
			}
		}
		//开始打开
		return serialHelper.open();
	}

	@PosInterface("ABCloseSerial")
	public PosCallResult ABCloseSerial() {
		if (null == serialHelper) return PosCallResult.failResult("ABCloseSerial error 请先调用ABOpenSerial方法");
		return serialHelper.close();
	}

	private void sendSerialCommand() {
		// A fixed three-byte command, sent ahead of each text write to the serial port.
		serialHelper.sendCommand(new byte[]{0x1b, 0x73,0x32});
	}


	@PosInterface(params = "price" , value = "ABUpdatePrice")
	public PosCallResult ABUpdatePrice(String price) {
		if (null == serialHelper) return PosCallResult.failResult("ABUpdatePrice error 请先调用ABOpenSerial方法");
		// The prefix command's outcome is not checked; the result returned comes from sending the
		// text.
		sendSerialCommand();
		return serialHelper.sendText(price);
	}

	@PosInterface("ABRestPrice")
	public PosCallResult ABRestPrice() {
		if (null == serialHelper) return PosCallResult.failResult("ABRestPrice error 请先调用ABOpenSerial方法");
		// Sends the text "0.00" after the same prefix that ABUpdatePrice uses.
		sendSerialCommand();
		return serialHelper.sendText("0.00");
	}

	/*=============================================== serial port api end =======================================================*/



	/*=============================================== usb print api start =======================================================*/

	@PosInterface(value = "ABOpenUsbPrinter")
	public PosCallResult ABOpenUsbPrinter() {
		// Built once with the context kept by BasePos; later opens reuse the same helper.
		if (null == usbPrintHelper) usbPrintHelper = new ABUsbPrintHelper(context);
		return usbPrintHelper.open();
	}

	@PosInterface(value = "ABPrintClose")
	public PosCallResult ABPrintClose() {
		// Close keeps the helper, so ABOpenUsbPrinter can reopen it, and the print calls still
		// pass their null guard after a close.
		if (null == usbPrintHelper) return PosCallResult.failResult("ABPrintClose error 请先调用ABOpenPrinter方法");
		return usbPrintHelper.close();
	}

	@PosInterface(params = "text" , value = "ABPrintText")
	public PosCallResult ABPrintText(String text) {
		if (null == usbPrintHelper) return PosCallResult.failResult("ABPrintText error 请先调用ABOpenPrinter方法");
		return PrintUtils.printText(usbPrintHelper.getPrinterInstance(), text);
	}

	@PosInterface(params = {"column","regular","columnWidth","rows","alignLeft"} , value = "ABPrintTable")
	public PosCallResult ABPrintTable(String column, String regular ,JSONArray columnWidth, JSONArray rows ,boolean alignLeft ) {
		if (null == usbPrintHelper) return PosCallResult.failResult("ABPrintTable error 请先调用ABOpenPrinter方法");
		// The JSONArray values are copied into plain arrays for PrintUtils. For example, widths
		// [10, 20] become int[]{10, 20}, and each row is read with optString.
		int[] columnWidthStr = new int[columnWidth.length()];
		for (int i=0,len = columnWidth.length();i< len ;i++) {
			columnWidthStr[i] = columnWidth.optInt(i);
		}
		String[] rowsStr = new String[rows.length()];
		for (int i=0,len = rows.length();i< len ;i++) {
			rowsStr[i] = rows.optString(i);
		}
		return PrintUtils.printTable(usbPrintHelper.getPrinterInstance(), column, regular, columnWidthStr, rowsStr, alignLeft);
	}

	@PosInterface(params = "command" , value = "ABSetPrinter")
	public PosCallResult ABSetPrinter(int command) {
		if (null == usbPrintHelper) return PosCallResult.failResult("ABSetPrinter error 请先调用ABOpenPrinter方法");
		// Same null guard as the other print calls; the command is passed to PrintUtils unchanged.
		return PrintUtils.setPrinter(usbPrintHelper.getPrinterInstance(), command);
	}

	@PosInterface(params = {"command","value"} , value = "ABSetPrinterValue")
	public PosCallResult ABSetPrinterValue(int command, int value) {
		if (null == usbPrintHelper) return PosCallResult.failResult("ABSetPrinterValue error 请先调用ABOpenPrinter方法");
		return PrintUtils.setPrinter(usbPrintHelper.getPrinterInstance(), command, value);
	}

	@PosInterface(params = "encoding" , value = "ABSetEncoding")
	public PosCallResult ABSetEncoding(String encoding) {
		if (null == usbPrintHelper) return PosCallResult.failResult("ABSetEncoding error 请先调用ABOpenPrinter方法");
		return PrintUtils.setEncoding(usbPrintHelper.getPrinterInstance(), encoding);
	}

	@PosInterface(params = {"x","y"} , value = "ABSetCharacterMultiple")
	public PosCallResult ABSetCharacterMultiple(int x, int y) {
		if (null == usbPrintHelper) return PosCallResult.failResult("ABSetCharacterMultiple error 请先调用ABOpenPrinter方法");
		return PrintUtils.setCharacterMultiple(usbPrintHelper.getPrinterInstance(), x, y);
	}

	@PosInterface(params = {"nL","nH"} , value = "ABSetLeftMargin")
	public PosCallResult ABSetLeftMargin(int nL, int nH) {
		if (null == usbPrintHelper) return PosCallResult.failResult("ABSetLeftMargin error 请先调用ABOpenPrinter方法");
		return PrintUtils.setLeftMargin(usbPrintHelper.getPrinterInstance(), nL, nH);
	}

	@PosInterface(params = {"isBold","isDoubleHeight","isDoubleWidth","isUnderLine"} , value = "ABSetPrintModel")
	public PosCallResult ABSetPrintModel(boolean isBold, boolean isDoubleHeight, boolean isDoubleWidth,boolean isUnderLine) {
		if (null == usbPrintHelper) return PosCallResult.failResult("ABSetPrintModel error 请先调用ABOpenPrinter方法");
		return PrintUtils.setPrintModel(usbPrintHelper.getPrinterInstance(), isBold, isDoubleHeight, isDoubleWidth, isUnderLine);
	}

	@PosInterface(params = {"width","height","bold","underline"} , value = "ABSetFont")
	public PosCallResult ABSetFont(int width,int height,int bold,int underline) {
		if (null == usbPrintHelper) return PosCallResult.failResult("ABSetFont error 请先调用ABOpenPrinter方法");
		return PrintUtils.setFont(usbPrintHelper.getPrinterInstance(), width, height, bold, underline);
	}

	/*=============================================== usb print api end =======================================================*/

	@Override
	public void onRecycle() {
		// The helpers are nulled after closing, so the next open call builds new ones.
		if (null != serialHelper) {
			serialHelper.close();
			serialHelper = null;
		}
		if (null != usbPrintHelper) {
			usbPrintHelper.close();
			usbPrintHelper = null;
		}
	}

}
