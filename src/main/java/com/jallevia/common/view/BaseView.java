package com.jallevia.common.view;

/**
 * Marker for the screens a BasePresenter is attached to. Each screen's own view interface
 * extends it with the callbacks its presenter makes.
 */
public interface BaseView {
}
