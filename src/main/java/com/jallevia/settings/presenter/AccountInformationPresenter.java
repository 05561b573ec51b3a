package com.jallevia.settings.presenter;

import com.jallevia.common.presenter.BasePresenter;
import com.jallevia.settings.view.AccountInformationView;

/**
 * Presenter used to handle message receiving and sending
 */
public class AccountInformationPresenter extends BasePresenter<AccountInformationView> {

}
