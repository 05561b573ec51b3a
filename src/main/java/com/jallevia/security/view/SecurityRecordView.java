/*
 * Marker view interface for security records that adds nothing to BaseView.
 */
package com.jallevia.security.view;

import com.jallevia.common.view.BaseView;

public interface SecurityRecordView extends BaseView {
}
