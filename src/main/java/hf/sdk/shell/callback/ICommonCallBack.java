package hf.sdk.shell.callback;

/**
 * 闪屏(welcome)页面交给渠道代理的回调类型, 见 IwelcomeActivityProxy
 */
public interface ICommonCallBack {
}
