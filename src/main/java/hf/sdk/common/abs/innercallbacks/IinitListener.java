package hf.sdk.common.abs.innercallbacks;

import java.util.Map;

/**
 * 渠道sdk初始化结果回调
 */
public interface IinitListener {

	/** @param param 渠道初始化返回的参数, 可为null */
	void initSuc(Map<String, String> param);

	void initFailed(String reason);
}
