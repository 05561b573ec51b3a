package com.jallevia.settings.presenter;

import com.jallevia.common.presenter.BasePresenter;
import com.jallevia.settings.view.VersionInformationView;

/**
 * Presenter used to handle message receiving and sending
 */
public class VersionInformationPresenter extends BasePresenter<VersionInformationView> {

}
