/*
 * Serializable holder of an update's name, download URL, version code, local path and prompt text.
 */
package hf.sdk.gamesdk.update;

import java.io.Serializable;

public class ApkInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String appName;
	public String url;
	public int versionCode;
	public String appPath;// 本地存储路径，包含文件名
	public String upTrip;//提示语
}
