/*
 * Presenter typed to VisitorPhotosShowView with no members of its own; everything comes from
 * BasePresenter via super().
 */
package com.jallevia.monitor.presenter;

import com.jallevia.common.presenter.BasePresenter;
import com.jallevia.monitor.view.VisitorPhotosShowView;

public class VisitorPhotosShowPresenter extends BasePresenter<VisitorPhotosShowView> {

    public VisitorPhotosShowPresenter() {
        super();
    }
}
