/*
 * Holds a platform order id and an extra string; only the id has a getter.
 */
package hf.sdk.common.bean;

/**
 * 下单成功后服务器返回的订单
 */
public class HfOrder {

	private String orderId;
	private String ext;

	public HfOrder(String orderId, String ext) {
		this.orderId = orderId;
		this.ext = ext;
	}

	/** 平台订单号 */
	public String getOrderId() {
		return orderId;
	}

	@Override
	public String toString() {
		return "HfOrder{orderId=" + orderId + ", ext=" + ext + "}";
	}
}
