/*
 * Builds and shows a dark dialog whose title, message and buttons the caller fills in through
 * callbacks, from any thread. Each public method wraps its work in a Runnable for runOnMain, which
 * runs it at once on the main thread or otherwise posts it to a main-looper Handler. When all
 * calls come from one background thread, the posts run in call order, so building and showing
 * happen before later button setup or dismiss. If the context is a finishing Activity nothing is
 * built, dialog stays null, and later calls do nothing.
 */
package lin.jiu.zz.lin_library.giraffe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 深色提示框（版本更新用）：构造时即显示，标题、内容和两个按钮交给回调设置。
 * 调用方在后台 HandlerThread 上创建它，所以窗口的创建和操作都放到主线程按顺序执行。
 */
public class Giraffe_AlertDialog {

    /**
     * Bound to the main looper, so Runnables posted from any thread run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Dialog dialog;
    private TextView titleView, messageView;
    private ProgressBar progressBar;
    private LinearLayout buttonLayout;
    private Button positiveButton, negativeButton;

    public Giraffe_AlertDialog(final Context context, final Giraffe_AlertCallback callback) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Returning here leaves dialog and every view null, and each later method checks
                // for that.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                build(context);
                // The callbacks run after build, so they receive the created views. The progress
                // bar starts GONE, and the title callback may show it.
                callback.setAlertTitle(titleView, progressBar);
                callback.setAlertMessage(messageView);
                dialog.show();
            }
        });
    }

    private void build(Context context) {
        // 16 dp in pixels, used for the outer padding and the message spacing.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xff333333);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        root.addView(titleView);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        messageView = new TextView(context);
        messageView.setPadding(0, pad, 0, pad);
        root.addView(messageView);
        buttonLayout = new LinearLayout(context);
        negativeButton = new Button(context);
        positiveButton = new Button(context);
        // Both buttons start hidden and appear only when their setters run. Width 0 with weight 1
        // means one visible button fills the row and two share it equally.
        negativeButton.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        buttonLayout.addView(negativeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttonLayout.addView(positiveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttonLayout);
        dialog = new Dialog(context);
        // requestWindowFeature must come before setContentView, or the Dialog throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
    }

    /**
     * 确定按钮：attribute 设置按钮样式，click 拿到按钮行、按钮和进度条自行设置点击
     */
    public void setPositiveButton(final Giraffe_AlertButtonCallback attribute, final Giraffe_setPositiveButton click) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (dialog == null) {
                    return;
                }
                // No click listener is set here; any comes from the click callback, which also
                // gets the button row and the progress bar.
                positiveButton.setVisibility(View.VISIBLE);
                attribute.setButtonAttribute(positiveButton);
                click.setPositiveButton(buttonLayout, positiveButton, progressBar);
            }
        });
    }

    /**
     * 取消按钮
     */
    public void setNegativeButton(final View.OnClickListener listener, final Giraffe_AlertButtonCallback attribute) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (dialog == null) {
                    return;
                }
                negativeButton.setVisibility(View.VISIBLE);
                // The listener is set before the attribute callback runs, so that callback can
                // replace it.
                negativeButton.setOnClickListener(listener);
                attribute.setButtonAttribute(negativeButton);
            }
        });
    }

    public void dismiss() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Does nothing if the dialog was never built.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void runOnMain(Runnable r) {
        // Comparing loopers tells whether this is the main thread; there the work runs
        // synchronously, before the method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    public interface Giraffe_AlertCallback {
        void setAlertTitle(TextView titleView, ProgressBar progressBar);

        void setAlertMessage(TextView messageView);
    }

    public interface Giraffe_AlertButtonCallback {
        void setButtonAttribute(Button button);
    }

    public interface Giraffe_setPositiveButton {
        void setPositiveButton(LinearLayout buttonLayout, Button button, ProgressBar progressBar);
    }
}
