/*
 * Runs an app update: it fetches the remote file size for the title, downloads the package on
 * request and hands the finished file to the system installer. DownloadUtils callbacks are posted
 * through mDelivery to the main looper before they touch views or the isDownloading, isDownloaded
 * and fileCache state. The update button reads that state to block a second download or to
 * reinstall the cached file. The dialog cannot be cancelled, so the exit button, which finishes
 * the host Activity and ends the process, is its only close path.
 */
package com.jalremex.gamesdk.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalremex.gamesdk.util.DownloadUtils;
import com.jalremex.gamesdk.util.NetworkUtils;
import com.jalremex.gamesdk.util.ToastUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Description 下载弹窗
 */
public class DownApkDialog extends BaseDialog {

    private ProgressBar progressBar;
    private TextView titleTv;

    /**
     * The downloaded file, set on success. It is reused when update is pressed again, so the file
     * is installed without a new download.
     */
    private File fileCache;
    // 是否下载完成
    private boolean isDownloaded = false;
    // 是否正在下载
    private boolean isDownloading = false;
    private String url;
    /**
     * A Handler on the main looper, created in initData; it must exist before any DownloadUtils
     * callback arrives.
     */
    private Handler mDelivery;

    public DownApkDialog(Context context, String apkUrl) {
        super(context);
        url = apkUrl;
    }

    @Override
    protected void initView() {
        setContentView("dialog_gg_down_apk");
        progressBar = (ProgressBar) getView("pb_sda_progress");
        titleTv = (TextView) getView("tv_sda_title");
    }

    @Override
    protected void initListener() {
        setOnClick(getView("tv_sda_exit"));
        setOnClick(getView("tv_sda_update"));
    }

    @Override
    protected void initData() {
        // Progress values from the download listener are treated as percentages of 100.
        progressBar.setMax(100);
        setCancelable(false);
        mDelivery = new Handler(Looper.getMainLooper());
        DownloadUtils.getInstance().getFileSize(url, new DownloadUtils.onGetFileSizeListener() {
            @Override
            public void onGetFileSize(final int size) {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
                        // Example: a size of 1572864 bytes gives 1.5 MB, which formats as "1.50"
                        // and parses back to 1.5, so the title shows "1.5M". Locale.US keeps the
                        // decimal separator a dot so Double.valueOf can parse the text.
                        double fileSize = Double.valueOf(df.format(size / 1024d / 1024d));
                        titleTv.setText("检测到新版本需要更新,大约" + fileSize + "M");
                    }
                });
            }
        });

    }

    @Override
    protected void processClick(View v) {
        int viewId = v.getId();
        if (viewId == getViewId("tv_sda_exit")) {
            // The cast requires the dialog to be built with an Activity context; System.exit(0)
            // then ends the whole process.
            dismiss();
            ((Activity)context).finish();
            System.exit(0);
        } else if (viewId == getViewId("tv_sda_update")) {
            // Order matters: an active download blocks the press, a finished one reinstalls from
            // fileCache, and only after both is connectivity checked.
            if (isDownloading) {
                ToastUtils.show("正在下载中,请稍等");
                return;
            }
            if (isDownloaded) {
                installApk(fileCache);
                return;
            }
            if (!NetworkUtils.isConnected()) {
                ToastUtils.show("当前网络不可用");
                return;
            }
            // On any connection other than Wi-Fi the user must confirm. Cancelling does nothing,
            // so the button can be pressed again.
            if (!NetworkUtils.isWifiConnected()) {
                AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .setMessage("当前网络未连接WIFI,是否继续下载?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                downApk();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).create();
                alertDialog.show();
            } else {
                downApk();
            }
        }
    }

    /**
     * Description 下载任务
     */
    private void downApk() {
        // The flag is set before the download starts so a second press is rejected; only the
        // success or failure callback clears it.
        isDownloading = true;
        progressBar.setVisibility(View.VISIBLE);
        DownloadUtils.getInstance().downApk(context, url, new DownloadUtils.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(final File file) {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        isDownloaded = true;
                        isDownloading = false;
                        fileCache = file;
                        installApk(file);
                    }
                });
            }

            @Override
            public void onDownloading(final int progress) {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(progress);
                    }
                });
            }

            @Override
            public void onDownloadFailed() {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        // Resetting both flags lets the next press start a fresh download.
                        isDownloaded = false;
                        isDownloading = false;
                        ToastUtils.show("下载失败请重试...");
                    }
                });
            }
        });
    }

    /**
     * Description 安装app
     * @param file apk文件
     */
    private void installApk(File file) {
        //获取当前apk包URI
        String authority = context.getPackageName() + ".fileProvider";
        // The authority must match a FileProvider that the host app declares under its package
        // name plus ".fileProvider", or getUriForFile throws.
        Uri apkUri = FileProvider.getUriForFile(context, authority, file);
        //创建跳转到“安装APK”Intent
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK lets the installer start from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android N on, the file is shared as a content URI with a temporary read grant;
        // older versions get a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

}
