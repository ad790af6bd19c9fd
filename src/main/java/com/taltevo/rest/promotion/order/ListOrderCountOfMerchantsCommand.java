/*
 * Request body naming a set of merchants and the order statuses to include or leave out when
 * counting their orders. Only merchantIds carries @NotNull, so each status list may be null or
 * empty. The fields have package-private access, so code in the same package can read them
 * directly as well as through the accessors.
 */
package com.taltevo.rest.promotion.order;

import com.taltevo.discover.ItemType;

import java.util.List;

import javax.validation.constraints.NotNull;

/**
 * <ul>
 * 	<li>merchantIds: 商户id列表</li>
 * 	<li>withOrderStatuses: 要查询的支付平台订单状态列表</li>
 * 	<li>withoutOrderStatuses: 要过滤掉的支付平台订单状态列表</li>
 * 	<li>withBusinessStatuses: 要查询的业务订单状态列表</li>
 * 	<li>withoutBusinessStatuses: 要过滤掉的业务订单状态列表</li>
 * </ul>
 */
public class ListOrderCountOfMerchantsCommand {
	
	@NotNull
	List<Long> merchantIds;
	/**
	 * The ItemType annotation names the list's element class: PurchaseOrderStatus for the two
	 * platform-status lists and Integer for the two business-status lists.
	 */
	@ItemType(PurchaseOrderStatus.class)
	List<PurchaseOrderStatus> withOrderStatuses;
	@ItemType(PurchaseOrderStatus.class)
	List<PurchaseOrderStatus> withoutOrderStatuses;
	/**
	 * Business statuses are plain Integer codes, unlike the platform statuses above, and nothing
	 * here limits their range.
	 */
	@ItemType(Integer.class)
	List<Integer> withBusinessStatuses;
	@ItemType(Integer.class)
	List<Integer> withoutBusinessStatuses;
	public List<Long> getMerchantIds() {
		return merchantIds;
	}
	public void setMerchantIds(List<Long> merchantIds) {
		this.merchantIds = merchantIds;
	}
	public List<PurchaseOrderStatus> getWithOrderStatuses() {
		return withOrderStatuses;
	}
	public void setWithOrderStatuses(List<PurchaseOrderStatus> withOrderStatuses) {
		this.withOrderStatuses = withOrderStatuses;
	}
	public List<PurchaseOrderStatus> getWithoutOrderStatuses() {
		return withoutOrderStatuses;
	}
	public void setWithoutOrderStatuses(List<PurchaseOrderStatus> withoutOrderStatuses) {
		this.withoutOrderStatuses = withoutOrderStatuses;
	}
	public List<Integer> getWithBusinessStatuses() {
		return withBusinessStatuses;
	}
	public void setWithBusinessStatuses(List<Integer> withBusinessStatuses) {
		this.withBusinessStatuses = withBusinessStatuses;
	}
	public List<Integer> getWithoutBusinessStatuses() {
		return withoutBusinessStatuses;
	}
	public void setWithoutBusinessStatuses(List<Integer> withoutBusinessStatuses) {
		this.withoutBusinessStatuses = withoutBusinessStatuses;
	}

}
