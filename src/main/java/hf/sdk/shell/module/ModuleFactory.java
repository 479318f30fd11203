/*
 * Creates the channel module, the ICommonInterface class whose name the app declares in the
 * manifest meta-data key hf_userlmp, and caches it for the process. getChannelModule fills the
 * type-to-class-name map from the manifest when the map is empty. It then builds the module by
 * reflection through loadModule and keeps it in a static field, so later calls return the same
 * object. A failed load leaves the field null and is retried on the next call.
 */
package hf.sdk.shell.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import hf.sdk.common.utils.misc.FLogger;
import hf.sdk.common.utils.misc.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能模块管理工厂
 *
 */
@SuppressLint("UseSparseArrays")
public class ModuleFactory {

	private static volatile ModuleFactory instance;
	//存储渠道信息的map
	private static Map<Integer, String> supportedModules;
	//渠道sdk对外接口实体
	static ICommonInterface channelModule;

	private ModuleFactory() {
		// The map is static but is filled here, so it exists only once getInstance has run; the
		// private constructor runs just once.
		supportedModules = new HashMap<>();
	}

	public static ModuleFactory getInstance() {
		if (instance == null) {
			synchronized (ModuleFactory.class) {
				if (instance == null) {
					instance = new ModuleFactory();
				}
			}
		}

		return instance;
	}

	/**
	 * 根据请求的模块判断当前SDK是否支持
	 * @param type 模块类型
	 * @return 模块是否被支持
	 */
	private boolean isSupportModule(int type) {
		return supportedModules.containsKey(type);
	}

	/**
	 * 获取当前模块在配置表里的名称
	 *
	 * @param type 模块类型
	 * @return  模块名称
	 */
	private String getModuleName(int type) {
		return supportedModules.containsKey(type) ? supportedModules.get(type) : null;
	}

	/**
	 * 根据类型加载对应的模块
	 *
	 * @param type 模块类型
	 * @param <T>  对应的接口模块类型
	 *
	 * @return 反馈一个Object的对象
	 */
	private <T extends IModule> Object loadModule(int type) {
		IModule module = null;
		FLogger.e("hf_sdk","rf new Module");
		try {
			if (!isSupportModule(type)) {
				FLogger.e("hf_sdk", "The config of the sdk is not support module typeCode:" + type);
			} else {
				String moduleName = getModuleName(type);
				if (TextUtils.isEmpty(moduleName)) {
					FLogger.e("hf_sdk", "the module type is exist ,but the name is not find in list");
					return null;
				}
				//利用反射机制创建在列表里注册的实体对象
				Class<?> moduleClass = Class.forName(moduleName);
				// The class needs a no-argument constructor. A missing class, a missing
				// constructor or a class that is not an IModule ends in the catch and yields null.
				module = (IModule) moduleClass.getDeclaredConstructor().newInstance();
				//存储当前module的类名
				module.setModuleName(moduleName);
			}
		} catch (Exception e) {
			FLogger.Ex("hf_sdk", e);
			module = null;
		}

		return module;
	}

	/**
	 * 对外统一提供的渠道模块的获取方法
	 * @return 反馈的参照接口的一个渠道模块对象
	 */
	public ICommonInterface getChannelModule(Context context) {
		if (supportedModules.isEmpty()) {
			loadModuleInfo(context);
		}
		if (channelModule == null) {
			// The configured class must also implement ICommonInterface, and this cast sits
			// outside loadModule's try block.
			channelModule = (ICommonInterface) getInstance().loadModule(ModuleType.TYPE_USER_PAY);
		}

		return channelModule;
	}

	/**
	 * 加载支持的模块
	 */
	private void loadModuleInfo(Context context) {
		String user_module_name = ManifestUtil.getMetaString(context, "hf_userlmp");
		if (!TextUtils.isEmpty(user_module_name)) {
			supportedModules.put(ModuleType.TYPE_USER_PAY, user_module_name);
			FLogger.d("hf_sdk", "Cur Supported Module type: " + ModuleType.TYPE_USER_PAY + ", name:" + user_module_name);
		} else {
			FLogger.w("hf_sdk", "meta hf_userlmp has not declare in manifest ? ");
		}
	}

}
