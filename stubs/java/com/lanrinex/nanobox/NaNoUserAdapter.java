// Stand-in for the NaNo host framework's NaNoUserAdapter: the user plug-in base class the host
// calls; every method does nothing until a plug-in overrides it.
package com.lanrinex.nanobox;

import com.lanrinex.nanobox.param.UserExtraData;

public abstract class NaNoUserAdapter {

    public boolean isSupportMethod(String methodName) {
        return false;
    }

    public void login() {
    }

    public void logout() {
    }

    public void exit() {
    }

    public void submitExtraData(UserExtraData data) {
    }
}
