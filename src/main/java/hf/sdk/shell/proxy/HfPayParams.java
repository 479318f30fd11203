package hf.sdk.shell.proxy;

import hf.sdk.common.bean.HfOrder;

/**
 * 支付参数(cp传入), 下单成功后带上 sdk 订单 hfOrder
 */
public class HfPayParams {

	private String hfUid;//用户id(下单后为 openId)
	private String orderId;//cp订单号
	private String productId;//商品id
	private String productName;//商品名称
	private String productDesc;//商品描述
	private int buyNum;//购买数量
	private int per_price;//单价(分)
	private int totalPrice;//总价(分)
	private int ratio;//兑换比例
	private int remainCoinNum;//虚拟货币余额
	private String callBackUrl;//支付结果通知地址
	private String extension;//透传参数
	private int serverId;//区服id
	private String serverName;//区服名称
	private String roleId;//角色id
	private String roleName;//角色名称
	private int roleLevel;//角色等级
	private String partyName;//帮派名称
	private String vip;//vip等级
	private long time;//下单时间(毫秒)
	private HfOrder hfOrder;//sdk服务器返回的订单

	public String getHfUid() {
		return hfUid;
	}

	public void setHfUid(String hfUid) {
		this.hfUid = hfUid;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public void setPer_price(int per_price) {
		this.per_price = per_price;
	}

	public int getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(int totalPrice) {
		this.totalPrice = totalPrice;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public void setRemainCoinNum(int remainCoinNum) {
		this.remainCoinNum = remainCoinNum;
	}

	public void setCallBackUrl(String callBackUrl) {
		this.callBackUrl = callBackUrl;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public int getServerId() {
		return serverId;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public HfOrder getHfOrder() {
		return hfOrder;
	}

	public void setHfOrder(HfOrder hfOrder) {
		this.hfOrder = hfOrder;
	}

	@Override
	public String toString() {
		return "HfPayParams{"
				+ "hfUid=" + hfUid
				+ ", orderId=" + orderId
				+ ", productId=" + productId
				+ ", productName=" + productName
				+ ", productDesc=" + productDesc
				+ ", buyNum=" + buyNum
				+ ", per_price=" + per_price
				+ ", totalPrice=" + totalPrice
				+ ", ratio=" + ratio
				+ ", remainCoinNum=" + remainCoinNum
				+ ", callBackUrl=" + callBackUrl
				+ ", extension=" + extension
				+ ", serverId=" + serverId
				+ ", serverName=" + serverName
				+ ", roleId=" + roleId
				+ ", roleName=" + roleName
				+ ", roleLevel=" + roleLevel
				+ ", partyName=" + partyName
				+ ", vip=" + vip
				+ ", time=" + time
				+ ", hfOrder=" + (hfOrder != null ? hfOrder.getOrderId() : null)
				+ "}";
	}
}
