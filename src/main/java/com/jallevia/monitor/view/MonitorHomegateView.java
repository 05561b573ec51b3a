/*
 * Declares an interface with no members beyond those inherited from BaseView.
 */
package com.jallevia.monitor.view;

import com.jallevia.common.view.BaseView;

public interface MonitorHomegateView extends BaseView {

}
