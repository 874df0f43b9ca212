package com.alroza.kernel.tool;

/**
 * AsyncTaskUtils.doAsync 最先执行的回调：在 UI 线程（onPreExecute）、Callable 之前调用
 */
public interface CallEarliest<T>
{
	public void onCallEarliest() throws Exception;
}
