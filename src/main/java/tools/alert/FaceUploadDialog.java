/*
 * Shows a face bitmap, writes it to a JPEG file on a background thread, then uploads that file
 * together with employee ids and reports the outcome. After construction, setImagData must be
 * called with a non-null Empinfo. Its worker thread posts either the file path (code 1) or an
 * error (code 0) to mHandler. Code 1 leads to onUpload, whose callbacks drive the progress bar,
 * notify the optional listener, and dismiss the dialog on finish. The listener is checked for null
 * on every path.
 */
package tools.alert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import database.Empinfo;

import http.AsyncHttpApi;
import http.AsyncHttpClientPost;

import net.e7hr.www.E7HRS.R;

import org.json.JSONObject;

import tools.image.ImageUtils;
import tools.util.SystemUtils;

public class FaceUploadDialog extends Dialog {
    /**
     * Built with the no-argument Handler constructor while the dialog is being constructed, so it
     * is bound to that thread's looper and handleMessage runs there, where it can touch views.
     * Code 0 carries an error text and code 1 a file path, both in msg.obj.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (FaceUploadDialog.this.mListener != null) {
                        FaceUploadDialog.this.mListener.onFail(msg.obj.toString());
                        return;
                    }
                    return;
                case 1:
                    FaceUploadDialog.this.onUpload(msg.obj.toString());
                    return;
                default:
                    return;
            }
        }
    };
    private Activity mContext;
    private String mEmpID;
    private Empinfo mEmpinfo;
    private OnFaceUploadDialogListener mListener;
    private TextView mDesc;
    private ProgressBar mProgressBar;
    private ImageView faceImg;

    public interface OnFaceUploadDialogListener {
        void onFail(String errorMsg);

        void onSuccess();
    }

    public FaceUploadDialog(Context context) {
        super(context, R.style.DialogOutAndIn);
        setContentView(R.layout.alert_face_upload_layout);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        this.mProgressBar = (ProgressBar) findViewById(R.id.progress);
        this.faceImg = (ImageView) findViewById(R.id.faceImg);
        this.mDesc = (TextView) findViewById(R.id.desc);
    }

    public void setImagData(Activity context, final Bitmap bitmap, Empinfo empinfo, String empID) {
        this.faceImg.setImageBitmap(bitmap);
        this.mContext = context;
        this.mEmpinfo = empinfo;
        this.mEmpID = empID;
        ViewGroup.LayoutParams layoutParams = this.faceImg.getLayoutParams();
        // Keeps the bitmap's aspect ratio at a width of 150dp. For example, if dip2px gives 300, a
        // 600x800 bitmap gets 300 * 800 / 600 = 400px; multiplying before dividing avoids integer
        // truncation, and a zero-width bitmap throws ArithmeticException.
        layoutParams.height = (SystemUtils.dip2px(this.mContext, 150.0f) * bitmap.getHeight()) / bitmap.getWidth();
        this.faceImg.setLayoutParams(layoutParams);
        this.mProgressBar.setProgress(0);
        // The secondary bar starts 10 ahead of the primary one; onProgress keeps that lead.
        this.mProgressBar.setSecondaryProgress(10);
        this.mDesc.setText("上传中,请稍等...");
        // Write the bitmap to a file off the UI thread, then hand the path to the handler
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The name combines the employee id with the current milliseconds, as in
                    // "<empID>-<millis>.jpeg", so repeated uploads for one employee get different
                    // files.
                    String fileName = FaceUploadDialog.this.mEmpID + "-" + System.currentTimeMillis() + ".jpeg";
                    String filePath = ImageUtils.createFileWithBitmap(bitmap, fileName, FaceUploadDialog.this.mContext);
                    Thread.sleep(200);
                    Message.obtain(FaceUploadDialog.this.mHandler, 1, filePath).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    Message.obtain(FaceUploadDialog.this.mHandler, 0, "无法获取文件存储权限").sendToTarget();
                }
            }
        }).start();
    }

    private void onUpload(String filePath) {
        // TicketID and EmpID come from the Empinfo passed to setImagData, and UserEmpID from its
        // empID argument.
        String paramJson = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"UserEmpID\":\"%s\"}", this.mEmpinfo.getTicketID(), this.mEmpinfo.getEmpID(), this.mEmpID);
        AsyncHttpClientPost.post(this.mContext, AsyncHttpApi.GetEmpSavePic, filePath, paramJson, new AsyncHttpClientPost.OnFileUploadResponseHandler() {
            public void onSuccess(JSONObject response) {
                if (FaceUploadDialog.this.mListener != null) {
                    FaceUploadDialog.this.mListener.onSuccess();
                }
            }

            public void onError(String errorMsg) {
                if (FaceUploadDialog.this.mListener != null) {
                    FaceUploadDialog.this.mListener.onFail(errorMsg);
                }
            }

            // The fraction is dropped before display, and the secondary bar stays 10 ahead but is
            // capped at 100. For example, 42.7 shows 42 and 52, while 95 shows 95 and 100.
            public void onProgress(float progress) {
                FaceUploadDialog.this.mProgressBar.setProgress((int) progress);
                int value = ((int) progress) + 10;
                if (value <= 100) {
                    FaceUploadDialog.this.mProgressBar.setSecondaryProgress(value);
                } else {
                    FaceUploadDialog.this.mProgressBar.setSecondaryProgress(100);
                }
            }

            public void onFinish() {
                // Dismissal happens here rather than in onSuccess or onError, so the dialog closes
                // whenever the upload handler reports that it has finished.
                FaceUploadDialog.this.dismiss();
            }
        });
    }

    public void setOnFaceUploadDialogListener(OnFaceUploadDialogListener listener) {
        this.mListener = listener;
    }
}
