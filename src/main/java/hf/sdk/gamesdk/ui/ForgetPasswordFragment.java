/*
 * Handles the phone-based forgot-password flow. The user requests an SMS code with a countdown
 * button, then the phone and code are checked locally and by the server. Only after the server
 * check passes does nextStep open ResetPassFragment with the phone and code as arguments. The two
 * dismiss type codes tell the shared dismiss listener whether to return to the login main screen.
 * The tip label can open a chat with the kefuQQ number when one is configured.
 */
package hf.sdk.gamesdk.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import hf.sdk.common.utils.misc.FLogger;
import hf.sdk.common.utils.misc.ResUtils;
import hf.sdk.common.utils.misc.UIUtil;
import hf.sdk.gamesdk.activity.LoginActivity;
import hf.sdk.gamesdk.api.ApiClient;
import hf.sdk.gamesdk.api.IApiCallBack;
import hf.sdk.gamesdk.entity.InitInfo;
import hf.sdk.gamesdk.utils.RegMsgUtil;
import hf.sdk.gamesdk.widget.CountDownTimerButton;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class ForgetPasswordFragment extends BaseDialogFragment implements
        View.OnClickListener {

    /**
     * Passed to dismiss(int) and read back by the dismiss listener: open_ResetPassFragment means
     * the reset screen takes over, and open_LoginMainFragment means go back.
     */
    private int open_ResetPassFragment = 1;
    private int open_LoginMainFragment = 2;
    private TextView tv_next_step;
    private CountDownTimerButton btn_time_down;
    private TextView tv_find_tips;
    private EditText et_phone_number;
    private EditText et_sms_verify;


    @Override
    public String getLayoutName() {
        return "eui_forget_password";
    }

    @Override
    public void initView(View view) {
        view.findViewById(
                ResUtils.getInstance().getIdResByName("rl_title_back_eui")).setOnClickListener(this);
        view.findViewById(
                ResUtils.getInstance().getIdResByName("tv_next_step")).setOnClickListener(this);

        ((TextView) view.findViewById(ResUtils.getInstance().getIdResByName("eui_title_name"))).setText("忘记密码");
        btn_time_down = (CountDownTimerButton) view.findViewById(ResUtils.getInstance().getIdResByName("btn_time_down"));
        btn_time_down.setOnClickListener(this);
        tv_next_step = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("tv_next_step"));
        tv_next_step.setOnClickListener(this);
        et_sms_verify = (EditText) view.findViewById(ResUtils.getInstance().getIdResByName("et_sms_verify"));
        et_phone_number = (EditText) view.findViewById(ResUtils.getInstance().getIdResByName("et_phone_number"));
        // findPassTip wins over the QQ text, and with both empty the layout's own text stays.
        tv_find_tips = (TextView) view.findViewById(ResUtils.getInstance().getIdResByName("tv_find_tips"));

        if (!TextUtils.isEmpty(InitInfo.findPassTip)) {
            tv_find_tips.setText(InitInfo.findPassTip);
        } else if (!TextUtils.isEmpty(InitInfo.kefuQQ)) {
            tv_find_tips.setText("点击联系客服QQ:" + InitInfo.kefuQQ);
        }

        tv_find_tips.setOnClickListener(this);

        setFragmentDismissListener(new OnFragmentDismissListener() {
            @Override
            public void onFragmentDismiss(int type) {
                // Any other type, including open_LoginMainFragment from the back button, reopens
                // the login main screen in CHECK_ACCOUNT mode; the cast requires the host to be a
                // LoginActivity.
                if (type != open_ResetPassFragment) { // 如果跳转到设置新密码界面就不处理
                    LoginActivity loginActivity = (LoginActivity) mActivity;
                    loginActivity.showLoginMainFragment(LoginMainFragment.CHECK_ACCOUNT);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtils.getInstance().getIdResByName("rl_title_back_eui")) {
            //返回
            dismiss(open_LoginMainFragment);
        } else if (id == ResUtils.getInstance().getIdResByName("btn_time_down")) {//点击获取验证码
            // An empty number and a number that fails RegMsgUtil.checkPhone each get their own
            // toast, and neither starts the countdown or sends a request.
            final String phone = et_phone_number.getText().toString().trim();//用户输入的手机号
            if (TextUtils.isEmpty(phone)) {
                UIUtil.toastShortOnMain(mActivity, "手机号不能为空!");
            } else if (RegMsgUtil.checkPhone(phone)) {
                // The countdown starts before the request is sent, so it keeps running even if the
                // server then rejects the number.
                btn_time_down.startTimeDown();
                //发送获取验证码请求
                ApiClient.getInstance().sdkGetVerify(mActivity, ApiClient.Vtype.RESET_PASS, new IApiCallBack() {
                    @Override
                    public void onFinish(JSONObject result) {
                        // Only this status counts as a sent code; any other reply is logged and
                        // its msg text is shown to the user.
                        if ("YHZHMM_005".equals(result.optString("status"))) {
                            UIUtil.toastShortOnMain(mActivity, "请留意验证码~");
                        } else {
                            FLogger.e("eui_sdk", "验证码获取失败!" + result.optString("msg"));
                            UIUtil.toastShortOnMain(mActivity, result.optString("msg"));
                        }
                    }
                }, phone);
            } else {
                UIUtil.toastShortOnMain(mActivity, "手机号格式错误!");
            }
        } else if (id == ResUtils.getInstance().getIdResByName("tv_next_step")) {
            final String phone = et_phone_number.getText().toString().trim();//用户输入的手机号
            final String verify = et_sms_verify.getText().toString().trim();//验证码
            // Returns an error message to show, or an empty string when both inputs pass the local
            // format checks; only then is the server asked.
            String chp = RegMsgUtil.checkPhoneVcode(phone, verify);
            if (!TextUtils.isEmpty(chp)) {
                UIUtil.toastShortOnMain(mActivity, chp);
            } else {//格式校验通过后再请求校验验证码
                startCheck(phone, verify);
            }
        } else if (id == ResUtils.getInstance().getIdResByName("tv_find_tips")) {
            // Tests kefuQQ itself rather than the label text, so a tip set only from findPassTip
            // still leads to this toast.
            if (TextUtils.isEmpty(InitInfo.kefuQQ)) {
                UIUtil.toastShortOnMain(mActivity, "客服QQ配置为空, 无法跳转");
            } else {
                //可以跳转到qq咨询
                Intent intent;
                // startActivity throws when no installed app handles the chat URI; the catch turns
                // that into a toast instead of a crash.
                try {
                    String url_qq = "mqqwpa://im/chat?chat_type=wpa&uin=" + InitInfo.kefuQQ + "&version=1";
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url_qq));
                    mActivity.startActivity(intent);
                    UIUtil.toastShortOnMain(mActivity, "正在跳转至客服QQ");
                } catch (Exception e) {
                    e.printStackTrace();
                    UIUtil.toastShortOnMain(mActivity, "程序异常，或者安装的QQ版本不支持");
                }
            }
        }
    }

    /**
     * 发送验证请求
     */
    private void startCheck(final String phone, final String verify) {
        // Only the status compared below moves the flow on, and nextStep is posted to the UI
        // thread because it shows and dismisses fragments.
        ApiClient.getInstance().sdkFindPassCheckVerify(mActivity, phone, verify, new IApiCallBack() {
            @Override
            public void onFinish(JSONObject result) {
                String resp_status = result.optString("status");
                if ("YHYZXX_017".equals(resp_status)) {
                    UIUtil.runUI(mActivity, new Runnable() {
                        @Override
                        public void run() {
                            nextStep(phone, verify);
                        }
                    });
                } else {
                    UIUtil.toastShortOnMain(mActivity, "error:" + result.optString("msg"));
                }
            }
        });
    }

    /**
     * 匹配成功后跳转设置新密码
     */
    protected void nextStep(String phone, String verify) {
        //校验成功后打开设置密码界面
        ResetPassFragment resetPassFragment = new ResetPassFragment();
        Bundle bd = new Bundle();
        bd.putString("phone", phone);
        bd.putString("vcode", verify);
        resetPassFragment.setArguments(bd);
        // Not cancelable, so back or an outside tap cannot close the reset dialog.
        resetPassFragment.setCancelable(false);
        resetPassFragment.show(getFragmentManager(), "ForgetPasswordFragment");
        // Dismissing with open_ResetPassFragment after the reset dialog is shown stops the dismiss
        // listener from reopening the login main screen on top of it.
        dismiss(open_ResetPassFragment);
    }

}
