/*
 * Receives a channel payment outcome: a success source or a failure message.
 */
package hf.sdk.common.abs.innercallbacks;

/**
 * 渠道支付结果回调
 */
public interface IpayListener {

	void onPaySuc(String payFrom);

	void onPayFail(String errorMsg);
}
