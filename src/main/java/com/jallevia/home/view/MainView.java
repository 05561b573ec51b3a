/*
 * Declares a view contract that adds no methods beyond BaseView.
 */
package com.jallevia.home.view;

import com.jallevia.common.view.BaseView;

public interface MainView extends BaseView {}
