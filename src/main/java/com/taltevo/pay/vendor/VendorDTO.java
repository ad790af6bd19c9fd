/*
 * Describes one payment vendor account as a mutable bean: its status flags, its wallet settings
 * and the list of payment methods it offers. toString hands the object to
 * StringHelper.toJsonString.
 */
package com.taltevo.pay.vendor;

import com.taltevo.util.StringHelper;

import java.util.List;

/**
 * <ul>
 * <li>enableFlag：支付系统编码（资金账户标识）状态标志(启用0，禁用1)</li>
 * <li>isPrimary：支付系统编码（资金账户标识）是否为首选标志</li>
 * <li>paymentTypes：支付方式细节列表</li>
 * <li>rechargeFlag：充值功能启用标志</li>
 * <li>vendorCode：支付系统编码（资金账户标识）</li>
 * <li>vendorName：支付系统编码名称</li>
 * <li>vendorWalletName：支付系统编码（虚拟户支付）重命名</li>
 * <li>walletEnableFlag：虚拟钱包（钱包集团内可以自由转账）</li>
 * </ul>
 */

public class VendorDTO {

	/**
	 * Each flag is a Byte with no range check; the field notes give 0 as enabled and 1 as disabled
	 * for enableFlag, the reverse of a plain on/off reading.
	 */
	private Byte enableFlag;
	private Byte isPrimary;
	/**
	 * The list is stored and returned by reference with no copy, so changes a caller makes to it
	 * show through this object; it is null when never set.
	 */
	private List<PaymentTypeDTO> paymentTypes;
	private Byte rechargeFlag;
	private Byte vendorCode;
	private String vendorName;
	private String vendorWalletName;
	private Byte walletEnableFlag;
	
	public Byte getEnableFlag() {
		return enableFlag;
	}
	public Byte getIsPrimary() {
		return isPrimary;
	}
	public List<PaymentTypeDTO> getPaymentTypes() {
		return paymentTypes;
	}
	public Byte getRechargeFlag() {
		return rechargeFlag;
	}
	public Byte getVendorCode() {
		return vendorCode;
	}
	public String getVendorName() {
		return vendorName;
	}
	public String getVendorWalletName() {
		return vendorWalletName;
	}
	public Byte getWalletEnableFlag() {
		return walletEnableFlag;
	}
	public void setEnableFlag(Byte enableFlag) {
		this.enableFlag = enableFlag;
	}
	public void setIsPrimary(Byte isPrimary) {
		this.isPrimary = isPrimary;
	}
	public void setPaymentTypes(List<PaymentTypeDTO> paymentTypes) {
		this.paymentTypes = paymentTypes;
	}
	public void setRechargeFlag(Byte rechargeFlag) {
		this.rechargeFlag = rechargeFlag;
	}
	public void setVendorCode(Byte vendorCode) {
		this.vendorCode = vendorCode;
	}
	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}
	public void setVendorWalletName(String vendorWalletName) {
		this.vendorWalletName = vendorWalletName;
	}
	public void setWalletEnableFlag(Byte walletEnableFlag) {
		this.walletEnableFlag = walletEnableFlag;
	}
	
	@Override
	   public String toString() {
	       return StringHelper.toJsonString(this);
	   }

}
