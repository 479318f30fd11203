/*
 * Supplies channel values for requests: the channel id from manifest meta-data and a static
 * otherInfo string that can be changed.
 */
package hf.sdk.common.utils.misc;

import android.content.Context;

/**
 * 渠道信息
 */
public class INFChannel {

	/** 随请求上报的 otherInfo, 测试页可修改 */
	public static String defaultOtherInfo = "";

	/** manifest meta-data hf_channelId */
	public static String getChannel(Context context) {
		return ManifestUtil.getMetaString(context, "hf_channelId");
	}

	public static String getOtherInfo(Context context) {
		return defaultOtherInfo;
	}
}
