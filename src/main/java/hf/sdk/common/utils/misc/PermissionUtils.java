/*
 * Requests through a Fragment only the runtime permissions that its attached Activity does not yet
 * hold.
 */
package hf.sdk.common.utils.misc;

import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请
 */
public class PermissionUtils {

	/**
	 * 申请尚未授予的权限, 结果回到 fragment 的 onRequestPermissionsResult
	 * @return true 发起了申请; false 都已授予
	 */
	public static boolean requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
		List<String> need = new ArrayList<String>();
		for (String permission : permissions) {
			// getActivity must be non-null. For example, from [CAMERA, STORAGE] with CAMERA
			// already granted, only STORAGE is requested under the given requestCode.
			if (fragment.getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				need.add(permission);
			}
		}
		if (need.isEmpty()) {
			return false;
		}
		fragment.requestPermissions(need.toArray(new String[need.size()]), requestCode);
		return true;
	}
}
