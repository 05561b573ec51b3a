/*
 * Marker view type for RegisterHandPresenter; it adds nothing to BaseView.
 */
package com.jallevia.register.view;

import com.jallevia.common.view.BaseView;

public interface HandView extends BaseView {
}
