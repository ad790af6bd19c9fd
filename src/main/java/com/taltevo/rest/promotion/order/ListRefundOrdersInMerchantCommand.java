/*
 * Request for one page of a merchant's refund orders, filtered by time range, owner, goods name,
 * refund type, refund status, refund stage and delivery state. merchantId, pageSize and
 * refundStage are marked @NotNull; every other filter is optional and may stay null. The class
 * only holds these values and performs no range or ordering checks.
 */
package com.taltevo.rest.promotion.order;

import javax.validation.constraints.NotNull;

/**
 * <ul>
 * 	<li>merchantId: 商户id</li>
 * 	<li>pageAnchor: 页码锚点</li>
 * 	<li>pageSize: 每页商品量</li>
 * 	<li>startTime: 开始时间戳按退款状态:申请时间，按退款完成状态:退款完成时间</li>
 * 	<li>endTime: 结束时间戳</li>
 * 	<li>owner: owner</li>
 * 	<li>goodName: 商品名称/商品标签</li>
 * 	<li>refundType: 退款类型(0表示只退款未退货，1表示退款退货，2表示换货)</li>
 * 	<li>refundStatus: 退款状态(默认 0:退款处理中，1:退款成功，2:退款失败)</li>
 * 	<li>refundStage: 按退款进度:(0 - 退款申请中，1 - 退款完成，2 - 全部)</li>
 * 	<li>deliveryStatus: 订单状态(订单发货/收货状态，0-未发货，1-已发货)</li>
 * </ul>
 */
public class ListRefundOrdersInMerchantCommand {
	@NotNull
	private Long merchantId;
	private Long pageAnchor;
	@NotNull
	private Integer pageSize;
	/**
	 * Both ends of the range are Long timestamps, and this class does not compare them; per the
	 * comment above, the event startTime is matched against depends on refundStage.
	 */
	private Long startTime;
	private Long endTime;
	private String owner;
	private String goodName;
	/**
	 * The refund filters are Byte codes, so a value outside the documented 0 to 2 still fits the
	 * type and is not rejected here.
	 */
	private Byte refundType;
	private Byte refundStatus;
	/**
	 * Required even though one of its values (2) means all stages, so a caller who wants no stage
	 * filter must still send it.
	 */
	@NotNull
	private Byte refundStage;
	private Byte deliveryStatus;
	public Byte getDeliveryStatus() {
		return deliveryStatus;
	}
	public void setDeliveryStatus(Byte deliveryStatus) {
		this.deliveryStatus = deliveryStatus;
	}
	public Long getMerchantId() {
		return merchantId;
	}
	public void setMerchantId(Long merchantId) {
		this.merchantId = merchantId;
	}
	public Long getPageAnchor() {
		return pageAnchor;
	}
	public void setPageAnchor(Long pageAnchor) {
		this.pageAnchor = pageAnchor;
	}
	public Integer getPageSize() {
		return pageSize;
	}
	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}
	public Long getStartTime() {
		return startTime;
	}
	public void setStartTime(Long startTime) {
		this.startTime = startTime;
	}
	public Long getEndTime() {
		return endTime;
	}
	public void setEndTime(Long endTime) {
		this.endTime = endTime;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public String getGoodName() {
		return goodName;
	}
	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}
	public Byte getRefundType() {
		return refundType;
	}
	public void setRefundType(Byte refundType) {
		this.refundType = refundType;
	}
	public Byte getRefundStatus() {
		return refundStatus;
	}
	public void setRefundStatus(Byte refundStatus) {
		this.refundStatus = refundStatus;
	}
	public Byte getRefundStage() {
		return refundStage;
	}
	public void setRefundStage(Byte refundStage) {
		this.refundStage = refundStage;
	}
	
	
	
}
