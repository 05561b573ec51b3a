/*
 * Callback interface that hands a single boolean to its implementer through getTag.
 */
package com.jallevia.common.utils;

public interface ScrollViewTag {
	void getTag(boolean tag);
}
