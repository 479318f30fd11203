package hf.sdk.shell.callback;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 渠道模块接收 Application 事件的接口
 */
public interface IApplication {

	void onAttachBaseContext(Application application, Context baseContext);

	void onCreate(Application application);

	void onConfigurationChanged(Application application, Configuration newConfig);

	void onTerminate(Application application);
}
