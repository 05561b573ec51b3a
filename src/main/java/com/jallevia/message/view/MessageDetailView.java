/*
 * Declares the callbacks a message-detail screen gives its presenter: showing and hiding a
 * progress dialog, a toast, and displaying a result set.
 */
package com.jallevia.message.view;

import com.jallevia.common.view.BaseView;
import com.ixrovo.TSIResultSet;

public interface MessageDetailView extends BaseView {

    void showProgressDialog();

    void dismissProgressDialog();

    void toast(String value);

    void updateUI(TSIResultSet value);
}
