/*
 * Three security levels; ordinals run from 0 for LOW to 2 for HIGH.
 */
package com.calrodor.luzongguan.enumeration;

/**
 * 枚举:安全等级
 * 
 * 
 */
public enum SecurityLevel {
	LOW, MIDDLE, HIGH;
}
