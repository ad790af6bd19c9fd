/*
 * Describes one line of goods in an order: identity, classification tags, prices, quantity,
 * invoice data and coupon relation data, and it can be serialised. Equality is narrow: equals and
 * hashCode both use fillMap to build a map of the non-null values among tag1 to tag5, serveType
 * and goodTag, then compare or hash that map. Two goods with the same tags and serve type are
 * therefore equal whatever their id, name, price or count. Because both methods use the same map,
 * equal objects always get equal hash codes, which hash-based collections rely on.
 */
package com.taltevo.rest.promotion.order;

import com.taltevo.rest.promotion.coupon.couponjointorders.CouponGoodsRelationsDTO;
import com.taltevo.util.StringHelper;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * <ul>
 *     <li>id: 商品id（如果不传的时候，下单时候只根据统一商品标签购买，如果传，就根据商品id购买）</li>
 *     <li>tag1: 统一商品类别</li>
 *     <li>tag2: 统一商品一级类别</li>
 *     <li>tag3: 统一商品二级类别</li>
 *     <li>tag4: 统一商品三级类别</li>
 *     <li>tag5: 统一商品四级类别</li>
 *     <li>goodTag: 商品标签（预留）</li>
 *     <li>price: 商品单价</li>
 *     <li>totalPrice: 商品总价</li>
 *     <li>stock: 库存</li>
 *     <li>counts: 商品件数</li>
 *     <li>serveType: 服务类型（预留）</li>
 *     <li>goodName:商品名称</li>
 *     <li>goodDescription: 商品描述</li>
 *     <li>goodsPic: 商品图片</li>
 *     <li>namespace: 域</li>
 *     <li>invoiceId: 电子发票订单id</li>
 *     <li>invoiceCreateTime: 电子发票订单生成时间</li>
 *     <li>invoiceNumber: 电子发票订单号</li>
 *     <li>goodsDisplay: </li>
 *     <li>extendInfo:字典|映射|供应商编号</li>
 *     <li>activityPrice:活动价格（动态计算时，需要填写，优惠金额=单价-活动价格）</li>
 *     <li>relationsDTO:优惠券需要数据</li>
 *     <li>serveTypeName:服务类型名称</li>
 *     <li>serveApplyName:服务大类名称</li>
 * </ul>
 */
public class GoodDTO implements Serializable {

	private static final long serialVersionUID = 2975179662994534256L;
	
	/**
	 * Left out of equals and hashCode, so two goods with different ids but the same tags compare
	 * equal.
	 */
	private Long id;
    private String tag1;
    private String tag2;
    private String tag3;
    private String tag4;
    private String tag5;
    private String goodTag;
    /**
     * Unit price; when activityPrice is set, the per-item discount is price minus activityPrice,
     * for example 50.00 - 42.00 = 8.00, but no method here computes it.
     */
    private BigDecimal price;
    private BigDecimal activityPrice;
    /**
     * Not derived from price and counts inside this class; whatever the producer sets is returned
     * unchanged.
     */
    private BigDecimal totalPrice;
    private Long stock;
    /**
     * An Integer, so null is possible, and nothing here checks it against stock.
     */
    private Integer counts;
    private String serveType;
    private String goodName;
    private String goodDescription;
    private String goodsPic;
    private String namespace;
    private Long invoiceId;
    private Long invoiceCreateTime;
    private String invoiceNumber;
    private String goodsDisplay;
    private String extendInfo;
    //优惠券需要数据
    private CouponGoodsRelationsDTO relationsDTO;
    private String serveTypeName;
    private String serveApplyName;
    
	public String getServeApplyName() {
		return serveApplyName;
	}
	public void setServeApplyName(String serveApplyName) {
		this.serveApplyName = serveApplyName;
	}
	public String getServeTypeName() {
		return serveTypeName;
	}
	public void setServeTypeName(String serveTypeName) {
		this.serveTypeName = serveTypeName;
	}
	public BigDecimal getActivityPrice() {
		return activityPrice;
	}
	public void setActivityPrice(BigDecimal activityPrice) {
		this.activityPrice = activityPrice;
	}
	public CouponGoodsRelationsDTO getRelationsDTO() {
		return relationsDTO;
	}
	public void setRelationsDTO(CouponGoodsRelationsDTO relationsDTO) {
		this.relationsDTO = relationsDTO;
	}
	public String getExtendInfo() {
		return extendInfo;
	}
	public void setExtendInfo(String extendInfo) {
		this.extendInfo = extendInfo;
	}
	public String getGoodsDisplay() {
		return goodsDisplay;
	}
	public void setGoodsDisplay(String goodsDisplay) {
		this.goodsDisplay = goodsDisplay;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getTag1() {
		return tag1;
	}
	public void setTag1(String tag1) {
		this.tag1 = tag1;
	}
	public String getTag2() {
		return tag2;
	}
	public void setTag2(String tag2) {
		this.tag2 = tag2;
	}
	public String getTag3() {
		return tag3;
	}
	public void setTag3(String tag3) {
		this.tag3 = tag3;
	}
	public String getTag4() {
		return tag4;
	}
	public void setTag4(String tag4) {
		this.tag4 = tag4;
	}
	public String getTag5() {
		return tag5;
	}
	public void setTag5(String tag5) {
		this.tag5 = tag5;
	}
	public String getGoodTag() {
		return goodTag;
	}
	public void setGoodTag(String goodTag) {
		this.goodTag = goodTag;
	}
	public BigDecimal getPrice() {
		return price;
	}
	public void setPrice(BigDecimal price) {
		this.price = price;
	}
	public BigDecimal getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(BigDecimal totalPrice) {
		this.totalPrice = totalPrice;
	}
	public Long getStock() {
		return stock;
	}
	public void setStock(Long stock) {
		this.stock = stock;
	}
	public Integer getCounts() {
		return counts;
	}
	public void setCounts(Integer counts) {
		this.counts = counts;
	}
	public String getServeType() {
		return serveType;
	}
	public void setServeType(String serveType) {
		this.serveType = serveType;
	}
	public String getGoodName() {
		return goodName;
	}
	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}
	public String getGoodDescription() {
		return goodDescription;
	}
	public void setGoodDescription(String goodDescription) {
		this.goodDescription = goodDescription;
	}
	public String getGoodsPic() {
		return goodsPic;
	}
	public void setGoodsPic(String goodsPic) {
		this.goodsPic = goodsPic;
	}
	public String getNamespace() {
		return namespace;
	}
	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}
	public Long getInvoiceId() {
		return invoiceId;
	}
	public void setInvoiceId(Long invoiceId) {
		this.invoiceId = invoiceId;
	}
	public Long getInvoiceCreateTime() {
		return invoiceCreateTime;
	}
	public void setInvoiceCreateTime(Long invoiceCreateTime) {
		this.invoiceCreateTime = invoiceCreateTime;
	}
	public String getInvoiceNumber() {
		return invoiceNumber;
	}
	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	@Override
	public String toString() {
		// Delegates entirely to StringHelper.toJsonString; nothing in this method selects which
		// fields it sees.
		return StringHelper.toJsonString(this);
	}
	
	@Override
	public int hashCode() {
		// A fresh map is built on each call, so the hash reflects the tags at that moment;
		// changing a tag after the object is placed in a HashSet or used as a HashMap key leaves
		// it in the wrong bucket.
		Map<String, String> map1 = new HashMap<String, String>();
		fillMap(map1,this);
		return map1.hashCode();
	}
	
	// 商品的标签和服务类型作为比较依据
	public void fillMap(Map<String, String> m, GoodDTO good) {
        // A null field adds no key, so goods that differ only in which unused tags are null match,
        // while an empty string counts as a value and does not match null. The method reads from
        // the good argument, not from this, and never clears m, so entries already in m under
        // other keys stay.
        if (good.getTag1() != null) {
        	m.put("Tag1", good.getTag1());
        }

        if (good.getTag2() != null) {
        	m.put("Tag2", good.getTag2());
        }

        if (good.getTag3() != null) {
        	m.put("Tag3", good.getTag3());
        }
        if (good.getTag4() != null) {
        	m.put("Tag4", good.getTag4());
        }
        if (good.getTag5() != null) {
        	m.put("Tag5", good.getTag5());
        }
        if (good.getServeType() != null) {
        	m.put("ServeType", good.getServeType());
        }
        if (good.getGoodTag() != null) {
        	m.put("GoodTag", good.getGoodTag());
        }
    }
	
	@Override
	public boolean equals(Object obj) {
		// instanceof is false for null, so equals(null) returns false before fillMap runs;
		// instances of a subclass pass this check.
		if (!(obj instanceof GoodDTO)) {
			return false;
		}
		GoodDTO goodDTO = (GoodDTO) obj;
		Map<String, String> map1 = new HashMap<String, String>();
		HashMap<String, String> map2 = new HashMap<String, String>();
		fillMap(map1, this);
		fillMap(map2, goodDTO);
		// Map equality compares both keys and values: {Tag1=A, ServeType=S} against {Tag1=A,
		// ServeType=S, GoodTag=G} differs by the extra key, so the result is false.
		if (map1.equals(map2)) {
			return true;
		}
		return false;
	}
}
