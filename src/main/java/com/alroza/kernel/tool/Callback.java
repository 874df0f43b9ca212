package com.alroza.kernel.tool;

/**
 * AsyncTaskUtils.doAsync 的结果回调：在 UI 线程（onPostExecute）收到 Callable 的返回值，出错时为 null
 */
public interface Callback<T>
{
	public void onCallback(T pCallbackValue);
}
