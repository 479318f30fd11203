package hf.sdk.shell.module;

/**
 *  sdk功能模块类型
 */
public class ModuleType {
	// 默认为该模块
	public static final int TYPE_USER_PAY = 1;
}
