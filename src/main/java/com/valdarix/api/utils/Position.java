/*
 * Touch coordinates of a click, as down and up points plus the same points relative to the view,
 * kept as public fields.
 */
package com.valdarix.api.utils;

/**
 * 点击坐标: 按下/抬起的坐标，以及相对View的千分比坐标
 */
public class Position {
	public int down_x;
	public int down_y;
	public int up_x;
	public int up_y;
	public int down_r_x;
	public int down_r_y;
	public int up_r_x;
	public int up_r_y;
}
