/*
 * Interpolates a boxed float angle for property animators, given its start and end values.
 */
package com.jallevia.common.utils.circle;

import android.animation.TypeEvaluator;

public class AngleEvaluator implements TypeEvaluator {
    /**
     * 估值器：根据fraction（比例）在初始值和结束值之间线性计算中间值
     */
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        float start = (float)startValue;
        float end = (float)endValue;
        // With fraction 0.25 from 0 to 360 the result is 90.
        float value = start + fraction * (end - start);
        return value;
    }

}
