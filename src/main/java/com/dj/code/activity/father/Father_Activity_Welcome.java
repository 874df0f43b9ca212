/*
 * Adds a first step that applies the phone-or-tablet orientation rule.
 */
package com.dj.code.activity.father;

public class Father_Activity_Welcome extends Father_Activity{

	/**
	 * 优先权:-判断是否是手机与平板
	 */
	public void priority_One(){
		phoneOrPingban();
	}
	
}
