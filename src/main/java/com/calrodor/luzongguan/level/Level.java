package com.calrodor.luzongguan.level;

/**
 * Three severity levels, declared in ascending order: low, middle, high.
 */
public enum Level {
    LOW,//低
    MIDDLE,//中
    HIGH;//高
}
