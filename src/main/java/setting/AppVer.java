/*
 * Asks whether to update and, if accepted, downloads the APK at fileUrl into the cache directory
 * as update.apk, then opens it with the package installer through a FileProvider URI. The HUD
 * shows progress in tenths and is closed in onFinish; a failed download shows a toast instead.
 * mContext must be an Activity, because the dialog, the HUD and the installer intent all start
 * from it.
 */
package setting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import net.e7hr.www.E7HRS.R;

import org.apache.http.Header;

import java.io.File;

import tools.alert.AlertIOSDialog;
import tools.alert.DialogUnit;
import tools.hud.SimpleHUD;

/**
 * Update prompt: on yes it downloads the APK at fileUrl and hands it to the package installer.
 */
public class AppVer {
    private Activity mContext;
    private String fileUrl;

    public AppVer(Activity context, String fileUrl) {
        this.mContext = context;
        this.fileUrl = fileUrl;
    }

    public void onDialogShow() {
        final AlertIOSDialog dialog = new AlertIOSDialog(mContext, R.style.FadeAlert);
        dialog.setTitles("发现新版本，是否立即更新？");
        dialog.setOnIOSDialogClickListener(new AlertIOSDialog.OnIOSDialogClickListener() {
            @Override
            public void onButtonClick(int which) {
                dialog.dismiss();
                // 1 is the dialog's accept button; cancel (0) only closes the dialog.
                if (which == 1) {
                    onDownload();
                }
            }
        });
        dialog.show();
        DialogUnit.setDialog(dialog);
    }

    private void onDownload() {
        SimpleHUD.showLoadingMessage(mContext, "下载中...", false);
        File file = new File(mContext.getCacheDir(), "update.apk");
        new AsyncHttpClient().get(fileUrl, new FileAsyncHttpResponseHandler(file) {
            // the HUD text moves on in steps of 10%
            private int step = 0;

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // The text changes only when the tenth changes: with totalSize 1000 and
                // bytesWritten 350, 3500 / 1000 gives 3, so the HUD shows "30%". An unknown size
                // (0 or less) skips this, which also avoids dividing by zero.
                if (totalSize > 0 && bytesWritten * 10 / totalSize != step) {
                    step = (int) (bytesWritten * 10 / totalSize);
                    SimpleHUD.showLoadingMessage(mContext, "下载中..." + step * 10 + "%", false);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                onInstall(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File response) {
                Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                SimpleHUD.dismiss();
            }
        });
    }

    private void onInstall(File file) {
        // The authority must match a FileProvider declared for the app whose paths cover the cache
        // directory, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(mContext, "net.e7hr.www.E7HRS.fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Without the read grant the installer could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
    }
}
