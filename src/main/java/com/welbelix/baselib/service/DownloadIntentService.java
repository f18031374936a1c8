/*
 * Downloads a file from the extras download_url, download_file and download_dir, resuming from the
 * byte offset saved for that URL in SPDownloadUtil. Progress from 0 to 100, or -1 on error, is
 * posted to EventBus as DownloadFileEvent. A file already marked complete is reported at 100
 * without a request. onDestroy calls RetrofitHttp cancel.
 */
package com.welbelix.baselib.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.welbelix.baselib.listener.DownloadCallBack;
import com.welbelix.baselib.listener.DownloadFileEvent;
import com.welbelix.baselib.net.RetrofitHttp;
import com.welbelix.baselib.utils.SPDownloadUtil;

import java.io.File;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class DownloadIntentService extends IntentService {
    private static final String TAG = "DownloadIntentService";

    public DownloadIntentService() {
        super("InitializeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // requireNonNull throws NullPointerException when there are no extras; the two getExtras
        // calls below rely on this check.
        String url = Objects.requireNonNull(intent.getExtras()).getString("download_url");
        String fileName = intent.getExtras().getString("download_file");
        String downloadPath = intent.getExtras().getString("download_dir");
        File file = new File(downloadPath);
        if (!file.exists()) {
            // mkdirs also creates any missing parent directories.
            file.mkdirs();
        }
        Log.d(TAG, "download_url --" + url);
        Log.d(TAG, "download_file --" + fileName);
        Log.d(TAG, "download_file --" + file.getAbsolutePath());

        File downloadFile = new File(file, fileName);
        long range = 0;
        int progress = 0;
        if (downloadFile.exists()) {
            //断点大小
            range = SPDownloadUtil.getInstance().get(url, 0L);
            if (downloadFile.length() != 0)
                progress = (int) (100 * range / downloadFile.length());
            Log.d(TAG, "progress  --" + progress);
            // A file marked complete by onCompleted, whole on disk, counts as finished: reports
            // 100 and skips the request. An interrupted file also has length == range, so the
            // length alone cannot tell.
            if (SPDownloadUtil.getInstance().get(url + "_complete", false) && range == downloadFile.length()) {
                Log.d(TAG, "range  --" + range);
                //  文件已经下载完成
                EventBus.getDefault().post(new DownloadFileEvent().setProgressValue(100));
                return;
            }
        }
        Log.d(TAG, "range = " + range);
        // Posts the starting progress before the request: 0 for a new file, or the resumed
        // percentage.
        EventBus.getDefault().post(new DownloadFileEvent().setProgressValue(progress));

        // 从断点处继续下载
        RetrofitHttp.getInstance().downloadFile(range, url, fileName, file, new DownloadCallBack() {
            @Override
            public void onProgress(int progressValue) {
                //  进度 0-100
                EventBus.getDefault().post(new DownloadFileEvent().setProgressValue(progressValue));
            }

            @Override
            public void onCompleted() {
                //标记该文件已下载完成
                SPDownloadUtil.getInstance().save(url + "_complete", true);
                EventBus.getDefault().post(new DownloadFileEvent().setProgressValue(100));

            }

            @Override
            public void onError(String message) {
                // -1 lets subscribers tell an error apart from any progress value.
                EventBus.getDefault().post(new DownloadFileEvent().setProgressValue(-1));
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RetrofitHttp.getInstance().cancel();
    }
}
