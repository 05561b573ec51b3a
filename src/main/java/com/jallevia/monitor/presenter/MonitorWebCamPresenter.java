/*
 * Presenter typed to MonitorWebCamView that adds no behaviour: its constructor only calls the
 * BasePresenter constructor.
 */
package com.jallevia.monitor.presenter;

import com.jallevia.common.presenter.BasePresenter;
import com.jallevia.monitor.view.MonitorWebCamView;

public class MonitorWebCamPresenter extends BasePresenter<MonitorWebCamView> {

    public MonitorWebCamPresenter(){
        super();
    }
}
