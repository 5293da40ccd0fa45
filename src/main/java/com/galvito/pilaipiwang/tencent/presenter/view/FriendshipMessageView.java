/*
 * Empty view contract with no callbacks; it does not extend MvpView.
 */
package com.galvito.pilaipiwang.tencent.presenter.view;

public interface FriendshipMessageView {

}
