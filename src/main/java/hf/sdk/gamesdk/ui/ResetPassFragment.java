/*
 * Dialog screen for setting a new password after recovery. initView wires the back and submit
 * buttons and links the visibility of the two password fields. A submit click validates both
 * entries, encrypts the confirmation and sends it through ApiClient with the phone and code taken
 * from the fragment arguments. A matching status closes the dialog with a success toast, and any
 * other reply toasts the server message. On dismissal the host LoginActivity returns to its main
 * login fragment in CHECK_ACCOUNT mode.
 */
package hf.sdk.gamesdk.ui;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import hf.sdk.common.utils.misc.ResUtils;
import hf.sdk.common.utils.misc.UIUtil;
import hf.sdk.gamesdk.activity.LoginActivity;
import hf.sdk.gamesdk.api.ApiClient;
import hf.sdk.gamesdk.api.IApiCallBack;
import hf.sdk.gamesdk.utils.EncTool;
import hf.sdk.gamesdk.utils.RegMsgUtil;
import hf.sdk.gamesdk.widget.EditTextPassword;

import org.json.JSONObject;

public class ResetPassFragment extends BaseDialogFragment implements View.OnClickListener {
    private EditText et_password2;
    private EditTextPassword et_password1;

    @Override
    public void onClick(View v) {
        // View ids are looked up by resource name on each click, so both branches rely on these
        // names existing in the layout.
        int id = v.getId();
        if (id == ResUtils.getInstance().getIdResByName("rl_title_back_eui")) { // 返回按钮
            dismiss(); //退回登入界面
        } else if (id == ResUtils.getInstance().getIdResByName("tv_reset_submit")) { // 提交
            String password1 = et_password1.getText().toString().trim();
            String password2 = et_password2.getText().toString().trim();
            if (checkInfo(password1, password2)) {
                // The arguments bundle must carry phone and vcode from the previous step; they are
                // read only after validation has passed.
                String phone = getArguments().getString("phone");
                String vcode = getArguments().getString("vcode");
                // Only the second entry is encrypted and sent, after checkPassword has accepted
                // the pair.
                String password = EncTool.encryptPassword(password2);
                ApiClient.getInstance().sdkFindPassReset(mActivity, phone, vcode, password, new IApiCallBack() {

                    @Override
                    public void onFinish(JSONObject result) {
                        // Success is recognised only by this exact status string; every other
                        // reply, including one with no status, goes to the error toast.
                        if ("YHZHMM_012".equals(result.optString("status"))) {
                            dismiss();
                            UIUtil.toastShortOnMain(mActivity, "修改成功，请重新输入密码登录");
                        } else {
                            UIUtil.toastShortOnMain(mActivity, "error:" + result.optString("msg"));
                        }
                    }
                });

            }

        }

    }

    /**
     * RegMsgUtil.checkPassword returns an error message or an empty one; a non-empty message is
     * toasted and fails the check, so onClick sends no request.
     */
    private boolean checkInfo(String password1, String password2) {
        boolean res = true;
        String pw_reg_e = RegMsgUtil.checkPassword(password1, password2);
        if (!TextUtils.isEmpty(pw_reg_e)) {
            UIUtil.toastShortOnMain(mActivity, pw_reg_e);
            res = false;
        }
        return res;
    }

    @Override
    public String getLayoutName() {
        return "eui_reset_password";
    }

    @Override
    public void initView(View view) {
        view.findViewById(ResUtils.getInstance().getIdResByName("rl_title_back_eui")).setOnClickListener(this);
        view.findViewById(ResUtils.getInstance().getIdResByName("tv_reset_submit")).setOnClickListener(this);
        ((TextView) view.findViewById(ResUtils.getInstance().getIdResByName("eui_title_name"))).setText("设置新密码");
        et_password1 = (EditTextPassword) view.findViewById(ResUtils.getInstance().getIdResByName("et_password1"));
        et_password2 = (EditText) view.findViewById(ResUtils.getInstance().getIdResByName("et_password2"));
        // Mirrors the eye toggle of the first field onto the second: isClose masks the
        // confirmation with dots, otherwise it is shown as plain text.
        et_password1.setEyeChangeListener(new EditTextPassword.EyeChangeListener() {
            @Override
            public void onEyeChange(boolean isClose) {
                if (isClose) {
                    et_password2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    et_password2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
        setFragmentDismissListener(new OnFragmentDismissListener() {
            @Override
            public void onFragmentDismiss(int resultCode) {
                // Casts the host to LoginActivity, so this fragment must only be shown from that
                // activity.
                LoginActivity activity = (LoginActivity) mActivity;
                activity.showLoginMainFragment(LoginMainFragment.CHECK_ACCOUNT);
            }
        });
    }
}
