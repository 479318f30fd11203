package hf.sdk.shell.module;

/**
 * 扩展模块接口
 *
 */
public interface IModule {

	/**
	 * 获取模块名称
	 * @return 返回当前模块类名
	 */
    String getModuleName();

	/**
	 * 设置模块名称
	 */
    void setModuleName(String moduleName);
}
