/*
 * Declares no methods of its own, so implementers supply only what BaseView defines.
 */
package com.jallevia.settings.view;

import com.jallevia.common.view.BaseView;

public interface AccountInformationView extends BaseView{
}
