/*
 * Dialog that inflates the eui_test layout, keeps the user_et field and registers itself as the
 * click listener of history_account_iv.
 */
package hf.sdk.gamesdk.ui;

import android.view.View;
import android.widget.EditText;

import hf.sdk.common.utils.misc.ResUtils;

public class TestFragment extends BaseDialogFragment implements View.OnClickListener {
    EditText et_user;

    @Override
    public String getLayoutName() {
        return "eui_test";
    }

    @Override
    public void initView(View view) {
        et_user=(EditText) view.findViewById(ResUtils.getInstance().getIdResByName("user_et"));
        view.findViewById(ResUtils.getInstance().getIdResByName("history_account_iv")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by resource name at click time, so the comparison depends on
        // history_account_iv existing.
        int id = v.getId();
        if (id == ResUtils.getInstance().getIdResByName("history_account_iv")) {
        }
    }

}
