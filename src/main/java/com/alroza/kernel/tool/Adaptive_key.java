/*
 * Static double ratios kept as public mutable fields for other code to read or overwrite; nothing
 * here computes with them.
 */
package com.alroza.kernel.tool;

/**
 * 手机自适应比例参数
 */
public class Adaptive_key
{
	public static double top_lht = 0.45;
	public static double sy_item_w = 4.5, sy_item_pid = 6, sy_item_w1 = 4.5;
	public static double er_liebiao_tubiao = 0.03, er_liebiao_tubiao_pd = 0.03;
	public static double wo_touxiang = 0.25, wo_san = 0.1, wo_top_san = 0.46;
	public static double wo_yiji_h = 0.2;
}
