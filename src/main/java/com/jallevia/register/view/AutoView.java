/*
 * Marker view type for RegisterAutoPresenter; it adds nothing to BaseView.
 */
package com.jallevia.register.view;

import com.jallevia.common.view.BaseView;

public interface AutoView extends BaseView {
}
