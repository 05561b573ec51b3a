/*
 * Extends BaseView with one call that shows a short text message.
 */
package com.jallevia.settings.view;

import com.jallevia.common.view.BaseView;

public interface VersionInformationView extends BaseView{

    void toast(String msg);

}
