/*
 * Extends BaseView with a text message call and calls to show and hide a loading view.
 */
package com.jallevia.settings.view;

import com.jallevia.common.view.BaseView;

public interface FeedBackView extends BaseView{

    void toast(String msg);

    void showLoadingView();

    void dismissLoadingView();
}
