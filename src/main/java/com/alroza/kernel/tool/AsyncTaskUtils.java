package com.alroza.kernel.tool;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import lin.jiu.zz.lin_library.tool.zSugar;

public class AsyncTaskUtils
{
	private static long timeout = 10 * 1000L;

	public static interface TimeOUT
	{
		public void time_out();
	}

	/**
	 * Returns at once; a thread of its own waits up to timeout (10 s) for the task. On timeout the
	 * task is cancelled on the UI thread, then it toasts and calls timeOUT, and pCallback is not
	 * called.
	 */
	public static <T> void doAsync(final Context context,
	                               final CallEarliest<T> pCallEarliest,
	                               final Callable<T> pCallable,
	                               final Callback<T> pCallback,
	                               final TimeOUT timeOUT)
	{
		final AsyncTask<Void, Void, T> task = new AsyncTask<Void, Void, T>() {
				protected void onPreExecute()
				{
					super.onPreExecute();
					try
					{
						// Errors here are only logged, so the callable still runs.
						pCallEarliest.onCallEarliest();
					} catch (Exception e)
					{
						Log.e("error", e.toString());
					}

				}

				protected T doInBackground(Void... params)
				{
					T t = null;
					try
					{
						// A failing callable is only logged, and pCallback then receives null.
						t = pCallable.call();
					} catch (Exception e)
					{
						Log.e("error", e.toString());
					}


					return t;
				}

				protected void onPostExecute(T result)
				{
					pCallback.onCallback(result);
				}
			}
					.execute((Void[]) null);
		new Thread() {
			public void run()
			{
				try
				{
					task.get(timeout, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				} catch (ExecutionException e)
				{
					e.printStackTrace();
				} catch (TimeoutException e)
				{
					e.printStackTrace();
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run()
						{
							// Decided on the UI thread, where onPostExecute runs: a task not finished
							// by now is cancelled, so only timeOUT is heard.
							if (task.getStatus() != AsyncTask.Status.FINISHED)
							{
								task.cancel(true);
								zSugar.toast(context, "请求超时，请重试");
								timeOUT.time_out();
							}
						}
					});
				}
			}
		}.start();
	}
}
