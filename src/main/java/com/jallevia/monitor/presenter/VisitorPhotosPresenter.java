/*
 * Presenter typed to VisitorPhotosView; its constructor only calls super(), so all behaviour comes
 * from BasePresenter.
 */
package com.jallevia.monitor.presenter;

import com.jallevia.common.presenter.BasePresenter;
import com.jallevia.monitor.view.VisitorPhotosView;

public class VisitorPhotosPresenter extends BasePresenter<VisitorPhotosView> {

    public VisitorPhotosPresenter() {
        super();
    }
}
