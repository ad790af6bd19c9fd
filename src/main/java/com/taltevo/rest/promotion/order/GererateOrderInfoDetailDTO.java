/*
 * Carries the full detail of one business order as a plain mutable bean: identifiers, amounts,
 * status codes, payment data, the goods and discounts it covers, the ordering user and merchant,
 * and its refund and payment-platform sub-orders. Every field has an object type, so any of them
 * may be null when the producer did not fill it. No field is derived from another inside the
 * class. Each setter stores the reference it is given, so a list or nested DTO set here stays
 * shared with the caller, and later changes to it show through the getter.
 */
package com.taltevo.rest.promotion.order;

import com.taltevo.rest.promotion.merchant.MerchantDTO;
import com.taltevo.rest.user.UserInfo;

import java.sql.Timestamp;
import java.util.List;

/**
 * <ul>
 *     <li>id: id</li>
 *     <li>businessOrderNumber: businessOrderNumber</li>
 *     <li>merchantId: 生成订单的商户</li> 
 *     <li>amount: 应支付金额，单位分（商品费用 - 优惠费用 + 快递费: 不包含支付手续费）</li>
 *     <li>businessStatus: 业务订单状态（0 - 待支付，1 - 已支付，2 - 已关闭，3 - 订单已失效：用户取消，4 - 订单已失效：订单过期，5 - 已部分退款, 6 - 已退全款）</li>
 *     <li>paidAmount: 已支付金额</li>
 *     <li>paymentOrderNumber: paymentOrderNumber</li>
 *     <li>paymentTime: paymentTime</li>
 *     <li>paymentType: paymentType</li>
 *     <li>paymentChannel: paymentChannel</li>
 *     <li>businessPayerName: businessPayerName</li>
 *     <li>displayFlag: displayFlag</li>
 *     <li>orderGoods: 订单下的商品详情</li>
 *     <li>prmtDiscountInfo: 优惠信息(字段为空时 不显示)</li>
 *     <li>userInfo: 下订单用户信息</li>
 *     <li>businessSystemId: 业务系统id（用于业务系统的退单操作）</li>
 *     <li>paymentOrderType: 支付订单类型（0 - 购物订单，1 - 增值服务报操作，2 - 充值订单）</li>
 *     <li>refundAmount: 退款总金额</li>
 *     <li>refundOrderList: 该订单退款详情：支持多次退款，故是个列表</li>
 *     <li>purchaseOrderList: 支付订单详情（向支付平台请求，组件里面的具体订单）</li>
 *     <li>merchant:商户信息</li>
 *     <li>paymentTypeName:支付类型名称</li>
 *     <li>createTime:创建时间</li> 
 *     <li>refund_sucess_time:退单成功时间</li> 
 *     <li>refund_reason:退单原因</li> 
 *     <li>orderRemark1:子订单号</li>
 *     <li>accountCode</li> 
 *     <li>orderFee</li> 
 * </ul>
 */
public class GererateOrderInfoDetailDTO {
    private Long id;
    private String businessOrderNumber;
    private Long merchantId;
    /**
     * Held as a whole number of the smallest currency unit, so no rounding happens here; for goods
     * 10000, discount 1500 and delivery 800 the value is 10000 - 1500 + 800 = 9300.
     */
    private Long amount;
    /**
     * A Byte code: only 0 to 6 have a meaning given above, and nothing in this class rejects other
     * values.
     */
    private Byte businessStatus;
    /**
     * Nothing here ties this value to amount or refundAmount; each is set and read on its own.
     */
    private Long paidAmount;
    private String paymentOrderNumber;
    private Timestamp paymentTime;
    private Integer paymentType;
    private Integer paymentChannel;
    private String businessPayerName;
    private Boolean displayFlag;
    /**
     * Items compare equal on tags, serve type and good tag only (see GoodDTO.equals), so copying
     * this list into a set can merge goods that differ in id, price or count.
     */
    private List<GoodDTO> orderGoods;
    private List<PrmtDiscountInfoDTO> prmtDiscountInfo;
    private UserInfo userInfo;
    private Long businessSystemId;
    private Integer paymentOrderType;
    /**
     * Not recomputed from refundOrderList; setting one leaves the other as it was.
     */
    private Long refundAmount;
    /**
     * This list and purchaseOrderList share the OrderDTO element type, so only the field that
     * holds an entry tells a refund entry from a payment-platform entry.
     */
    private List<OrderDTO> refundOrderList;
    private List<OrderDTO> purchaseOrderList;
    private MerchantDTO merchant;
    private Timestamp createTime;
    /**
     * The getter and setter keep the underscores of this name, as getRefund_sucess_time, so any
     * property name derived from them keeps them too.
     */
    private Timestamp refund_sucess_time;
    private String refund_reason;
    private String orderRemark1;
    private String paymentTypeName;
    private String accountCode;
    /**
     * A free-form string whose format this class does not define or check.
     */
    private String extendInfo;
    /**
     * A Long like amount, but nothing in this class adds it into amount or paidAmount.
     */
    private Long orderFee;
    
	public String getExtendInfo() {
		return extendInfo;
	}
	public void setExtendInfo(String extendInfo) {
		this.extendInfo = extendInfo;
	}
	public String getAccountCode() {
		return accountCode;
	}
	public void setAccountCode(String accountCode) {
		this.accountCode = accountCode;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getBusinessOrderNumber() {
		return businessOrderNumber;
	}
	public void setBusinessOrderNumber(String businessOrderNumber) {
		this.businessOrderNumber = businessOrderNumber;
	}
	public Long getMerchantId() {
		return merchantId;
	}
	public void setMerchantId(Long merchantId) {
		this.merchantId = merchantId;
	}
	public Long getAmount() {
		return amount;
	}
	public void setAmount(Long amount) {
		this.amount = amount;
	}
	public Byte getBusinessStatus() {
		return businessStatus;
	}
	public void setBusinessStatus(Byte businessStatus) {
		this.businessStatus = businessStatus;
	}
	
	public Long getPaidAmount() {
		return paidAmount;
	}
	public void setPaidAmount(Long paidAmount) {
		this.paidAmount = paidAmount;
	}
	public String getPaymentOrderNumber() {
		return paymentOrderNumber;
	}
	public void setPaymentOrderNumber(String paymentOrderNumber) {
		this.paymentOrderNumber = paymentOrderNumber;
	}
	public Timestamp getPaymentTime() {
		return paymentTime;
	}
	public void setPaymentTime(Timestamp paymentTime) {
		this.paymentTime = paymentTime;
	}
	public Integer getPaymentType() {
		return paymentType;
	}
	public void setPaymentType(Integer paymentType) {
		this.paymentType = paymentType;
	}
	public Integer getPaymentChannel() {
		return paymentChannel;
	}
	public void setPaymentChannel(Integer paymentChannel) {
		this.paymentChannel = paymentChannel;
	}
	public String getBusinessPayerName() {
		return businessPayerName;
	}
	public void setBusinessPayerName(String businessPayerName) {
		this.businessPayerName = businessPayerName;
	}
	public Boolean getDisplayFlag() {
		return displayFlag;
	}
	public void setDisplayFlag(Boolean displayFlag) {
		this.displayFlag = displayFlag;
	}
	public List<GoodDTO> getOrderGoods() {
		return orderGoods;
	}
	public void setOrderGoods(List<GoodDTO> orderGoods) {
		this.orderGoods = orderGoods;
	}
	public List<PrmtDiscountInfoDTO> getPrmtDiscountInfo() {
		return prmtDiscountInfo;
	}
	public void setPrmtDiscountInfo(List<PrmtDiscountInfoDTO> prmtDiscountInfo) {
		this.prmtDiscountInfo = prmtDiscountInfo;
	}
	public UserInfo getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	public Long getBusinessSystemId() {
		return businessSystemId;
	}
	public void setBusinessSystemId(Long businessSystemId) {
		this.businessSystemId = businessSystemId;
	}
	public Integer getPaymentOrderType() {
		return paymentOrderType;
	}
	public void setPaymentOrderType(Integer paymentOrderType) {
		this.paymentOrderType = paymentOrderType;
	}
	public Long getRefundAmount() {
		return refundAmount;
	}
	public void setRefundAmount(Long refundAmount) {
		this.refundAmount = refundAmount;
	}
	public List<OrderDTO> getRefundOrderList() {
		return refundOrderList;
	}
	public void setRefundOrderList(List<OrderDTO> refundOrderList) {
		this.refundOrderList = refundOrderList;
	}
	public List<OrderDTO> getPurchaseOrderList() {
		return purchaseOrderList;
	}
	public void setPurchaseOrderList(List<OrderDTO> purchaseOrderList) {
		this.purchaseOrderList = purchaseOrderList;
	}
	public MerchantDTO getMerchant() {
		return merchant;
	}
	public void setMerchant(MerchantDTO merchant) {
		this.merchant = merchant;
	}
	public String getPaymentTypeName() {
		return paymentTypeName;
	}
	public void setPaymentTypeName(String paymentTypeName) {
		this.paymentTypeName = paymentTypeName;
	}
	public Timestamp getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}
	public Timestamp getRefund_sucess_time() {
		return refund_sucess_time;
	}
	public void setRefund_sucess_time(Timestamp refund_sucess_time) {
		this.refund_sucess_time = refund_sucess_time;
	}
	public String getRefund_reason() {
		return refund_reason;
	}
	public void setRefund_reason(String refund_reason) {
		this.refund_reason = refund_reason;
	}
	public String getOrderRemark1() {
		return orderRemark1;
	}
	public void setOrderRemark1(String orderRemark1) {
		this.orderRemark1 = orderRemark1;
	}
	public Long getOrderFee() {
		return orderFee;
	}
	public void setOrderFee(Long orderFee) {
		this.orderFee = orderFee;
	}
}
