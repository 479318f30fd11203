/*
 * Finds resource ids by name in the app's own package through getIdentifier, using a context
 * stored by init. getInstance returns null until init has run, and calling init again replaces the
 * instance. An unknown name gives id 0 with a warning, so getDrawable and getColor fail inside
 * Resources for it.
 */
package hf.sdk.common.utils.misc;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 按名字在应用包内查找资源 (getIdentifier), 使用前先 init
 */
public class ResUtils {

	private static ResUtils instance;
	private Context context;

	private ResUtils(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized void init(Context context) {
		instance = new ResUtils(context);
	}

	public static ResUtils getInstance() {
		return instance;
	}

	private static int getResId(Context context, String name, String type) {
		int id = context.getResources().getIdentifier(name, type, context.getPackageName());
		if (id == 0) {
			FLogger.w("hf_sdk", "res not found: " + type + "/" + name);
		}
		return id;
	}

	public int getLayoutResByName(String name) {
		return getResId(context, name, "layout");
	}

	public int getIdResByName(String name) {
		return getResId(context, name, "id");
	}

	public int getDrawableResIDByName(String name) {
		return getResId(context, name, "drawable");
	}

	public Drawable getDrawable(String name) {
		return context.getResources().getDrawable(getDrawableResIDByName(name));
	}

	/**
	 * Unlike the other lookups, this one resolves against the given ctx rather than the stored
	 * context.
	 */
	public int getColor(Context ctx, String name) {
		return ctx.getResources().getColor(getResId(ctx, name, "color"));
	}
}
