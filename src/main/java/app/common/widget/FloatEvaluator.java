/*
 * Eases from start to end with an overshoot: at fraction 0.5 the value is about start + 1.088 ×
 * (end − start), and at fraction 1 it settles exactly on end.
 */
package app.common.widget;

import android.animation.TypeEvaluator;

public class FloatEvaluator implements TypeEvaluator {
 public float duration = 0;
 @Override
 public Object evaluate(float fraction, Object startValue, Object endValue) {
    float start = (Float) startValue;
    float end = (Float) endValue;


    float currentTime = duration * fraction;

    float start_value = start+ 0;// 开始值；
    float dur = end- start; // 总变化量；
    float time = currentTime/duration; // 已花费时间的比例；
    float deceleration = 1.70158f; // 回弹系数
    dur = dur / 1 ;
    // When duration is nonzero, time reduces to fraction − 1, so fraction 0 gives start and
    // fraction 1 gives end.
    time = time - 1;
    float distance = dur*(time * time * ((deceleration + 1) * time + deceleration) + 1) + start_value;// 距离开始位置的值；



    return distance;
}}
