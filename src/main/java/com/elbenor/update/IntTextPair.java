/*
 * A plain mutable holder that pairs an integer code with a text label.
 */
package com.elbenor.update;

/** 一个整数（如图标资源id）和一段文字 */
public class IntTextPair {
	public int code;
	public String label;
}
