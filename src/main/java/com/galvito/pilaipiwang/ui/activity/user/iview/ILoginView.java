/*
 * Callbacks a login view receives: message-send status, successful login with a new-user flag, and
 * failure with response data.
 */
package com.galvito.pilaipiwang.ui.activity.user.iview;

import com.sydato.app.bundle.account.model.User;
import com.sydato.ppbase.base.net.BaseData;

public interface ILoginView {
    void sendMessageStatus(Boolean success, boolean h);
    void loginSuccess(User bean, boolean isNewUser);
    void loginError(BaseData<User> baseData, String msg);
}
