/*
 * Keeps the app running after uncaught exceptions. install posts a task to the main looper; when
 * that task runs inside Looper.loop, it starts a nested loop in while(true), reports each
 * Throwable thrown by message handling, and re-enters the loop. install also replaces the default
 * uncaught handler for other threads. uninstall restores the previous default handler and, if the
 * nested loop is running, posts a QuitCockroachException to end it. sInstalled makes repeated
 * install or uninstall calls return early.
 */
package com.dj.code.cockroach;

import android.os.Handler;
import android.os.Looper;

/**
 * 禁止Crash：主线程的异常由替换的消息循环接住，子线程的异常由默认处理器接住，都交给ExceptionHandler，App不退出。
 */
public final class Cockroach {

	public interface ExceptionHandler {
		void handlerException(Thread thread, Throwable throwable);
	}

	private static ExceptionHandler sExceptionHandler;
	private static Thread.UncaughtExceptionHandler sUncaughtExceptionHandler;
	private static boolean sInstalled = false;
	/** 替换的主线程消息循环正在运行 */
	private static boolean sLooping = false;

	private Cockroach() {
	}

	public static synchronized void install(ExceptionHandler exceptionHandler) {
		if (sInstalled) {
			return;
		}
		// Set before posting, so a second install made before the posted task runs still returns
		// early.
		sInstalled = true;
		sExceptionHandler = exceptionHandler;

		// Posting makes the nested loop start on the main thread from inside a message, whatever
		// thread calls install.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// 只有由Looper.loop()驱动的主线程才能换成自己的循环；宿主自己派发消息时（如测试），这里进入循环就再也回不去
				if (!isInLooperLoop()) {
					return;
				}
				sLooping = true;
				while (true) {
					try {
						// A Throwable from any message dispatched here unwinds only to this catch,
						// and the while re-enters the loop.
						Looper.loop();
					} catch (Throwable e) {
						if (e instanceof QuitCockroachException) {
							sLooping = false;
							return;
						}
						if (sExceptionHandler != null) {
							// Main-thread exceptions are reported with the main looper's thread.
							sExceptionHandler.handlerException(Looper.getMainLooper().getThread(), e);
						}
					}
				}
			}
		});

		// Saved so that uninstall can put it back.
		sUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The previous handler is not called, so the platform's default handling of the uncaught
		// exception does not happen.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				if (sExceptionHandler != null) {
					sExceptionHandler.handlerException(t, e);
				}
			}
		});
	}

	public static synchronized void uninstall() {
		if (!sInstalled) {
			return;
		}
		sInstalled = false;
		sExceptionHandler = null;
		Thread.setDefaultUncaughtExceptionHandler(sUncaughtExceptionHandler);
		// The quit task is posted only while the nested loop is running.
		if (sLooping) {
			// 抛出退出异常，结束替换的循环，回到原来的主线程循环
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					throw new QuitCockroachException("Quit Cockroach.....");
				}
			});
		}
	}

	private static boolean isInLooperLoop() {
		// Detection works by scanning the current stack for a frame of android.os.Looper.loop.
		for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
			if ("android.os.Looper".equals(element.getClassName()) && "loop".equals(element.getMethodName())) {
				return true;
			}
		}
		return false;
	}
}
