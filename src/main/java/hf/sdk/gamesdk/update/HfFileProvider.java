package hf.sdk.gamesdk.update;

import android.support.v4.content.FileProvider;

/**
 * SDK 自己的 FileProvider（authority 为 包名 + ".fileprovider"，路径见 xml/hf_file_paths），
 * 用独立的类名以免与游戏自带的 FileProvider 声明冲突。
 */
public class HfFileProvider extends FileProvider {
}
