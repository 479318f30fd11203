package hf.sdk.common;

/**
 * 发布设置比如开关Log什么
 */
public class ReleasePro {

	public static boolean SHOW_LOG = true;// 是否需要输出Log
	
	// 服务器地址  true是正式服  false是测试服
	public static boolean ON_LINE = true;
	
}
