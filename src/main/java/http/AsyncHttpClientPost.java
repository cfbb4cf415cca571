/*
 * Sends encrypted form posts to the configured server through one shared async HTTP client and
 * turns the JSON replies into callbacks. Each request encrypts the caller's parameter string with
 * DES and sends it as the form field "data", with the base URL resolved once by getHttpAdmin.
 * Replies carry a "success" code: 0 means a server message, 1 a result, and 2 an expired login,
 * which opens a dialog that leads back to LoginActivity. post and the upload variant interpret
 * this code, while postCallBank hands the raw reply over; onFinish is reached both after a reply
 * and when the request cannot be built.
 */
package http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import database.ActivityList;
import database.ObjectHelper;
import database.ServerInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import login.LoginActivity;

import net.e7hr.www.E7HRS.R;

import org.apache.http.Header;
import org.json.JSONObject;

import tools.alert.DialogUnit;
import tools.alert.LoginTimeOutDialog;

public class AsyncHttpClientPost {
    /**
     * One client instance serves all three request methods.
     */
    private static final AsyncHttpClient _client = new AsyncHttpClient();
    /**
     * Cached base URL; getHttpAdmin rebuilds it only while it is empty, so it must be cleared
     * before a changed server setting takes effect.
     */
    public static String httpAdmin;
    private static String httpNetWorkError = "亲，网络出错啦";
    private static String httpJsonError = "亲，网络出错啦";

     public static String getHttpAdmin(Context context){
        if (!TextUtils.isEmpty(httpAdmin))
            return httpAdmin;
        Object object = ObjectHelper.getObject("serverinfo",context);
        if (object != null){
            ServerInfo serverInfo = (ServerInfo)object;
            httpAdmin = String.format("http://%s", serverInfo.getHost().replace("：",":"));
        }else {
            ServerInfo serverInfo = new ServerInfo();
            httpAdmin = String.format("http://%s", serverInfo.getHost().replace("：",":"));
        }
        return httpAdmin;
    }

    public static void post(final Activity context, String api, String params, final OnHttpResponseHandler callback){
        try {
            // api is appended as it is, with no separator added between base URL and path.
            String url = String.format("%s%s",getHttpAdmin(context),api);
            Log.e("post", url);
            Map<String, String> map = new HashMap<>();
            // Encryption runs before the request is queued; if anything here throws, the outer
            // catch ends the call with onFinish and a toast, and callback.onSuccess never runs.
            String encryptedData= DES.encryptThreeDESECB(params);
            map.put("data", encryptedData);
            RequestParams requestParams = new RequestParams(map);
            _client.post(url, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.e("post",response.toString());
                    try {
                        // A reply without "success" throws into the catch below; codes other than
                        // 0, 1 or 2 lead to nothing but the later onFinish.
                        int success = response.getInt("success");
                        // Code 0: the server's message is shown as a toast, and the caller gets
                        // only onFinish.
                        if(success == 0){
                            Log.e("post",response.toString());
                            JSONObject data = response.getJSONObject("data");
                            Toast.makeText(context,data.getString("msg"),Toast.LENGTH_SHORT).show();
                        } else if(success == 1){
                            callback.onSuccess(response);
                            Log.e("data",response.toString());
                        } else if(success == 2){
                            JSONObject data = response.getJSONObject("data");
                            showLoginTimeOut(context,data.getString("msg"));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        Log.e("GetFlowListForEmp", context.toString());
                        Toast.makeText(context,httpJsonError,Toast.LENGTH_SHORT).show();
                    }
                }

                // Reached when the server answers with an error status and a JSON body.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                      JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Toast.makeText(context,httpJsonError,Toast.LENGTH_SHORT).show();
                }

                // Reached when the request fails without a JSON body, for example on a connection
                // error or a reply that does not parse as JSON.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                                      Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    Toast.makeText(context,httpNetWorkError,Toast.LENGTH_SHORT).show();
                }

                // The library calls onFinish after the success or failure handler, so the caller
                // can end its loading state here whatever the outcome.
                @Override
                public void onFinish() {
                    super.onFinish();
                    callback.onFinish();
                }

            });
        }catch (Exception e){
            // Covers failures before the request is queued; onFinish is called by hand because the
            // library will not call it for a request it never received.
            e.printStackTrace();
            callback.onFinish();
            Log.e("post",e.toString());
            Toast.makeText(context,httpJsonError,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same request as post, but the reply is not interpreted: any parsed JSON goes to onSuccess
     * and any HTTP failure to onError, with no toast, server message or login-timeout dialog.
     */
    public static void postCallBank(final Activity context, String api, String params, final OnHttpCallBackResponseHandler callback){
        try {
            String url = String.format("%s%s",getHttpAdmin(context),api);
            Map<String, String> map = new HashMap<>();
            String encryptedData= DES.encryptThreeDESECB(params);
            map.put("data", encryptedData);
            RequestParams requestParams = new RequestParams(map);
            _client.post(url, requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    callback.onSuccess(response);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                      JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    callback.onError();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString,
                                      Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    callback.onError();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    callback.onFinish();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            callback.onFinish();
            Toast.makeText(context,httpJsonError,Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Multipart upload with the file in field "imgfile" next to the encrypted "data"; unlike post,
     * code 0 and parse errors are reported through onError with a message instead of a toast.
     */
    public static void post(final Activity context, String api,String filepath,String params, final OnFileUploadResponseHandler callback){
        try {
            String url = String.format("%s%s",getHttpAdmin(context),api);
            String encryptedData= DES.encryptThreeDESECB(params);
            File file = new File(filepath);
            RequestParams requestParams = new RequestParams();
            // Passing a File whose path does not exist throws FileNotFoundException, which reaches
            // the outer catch before anything is sent.
            requestParams.put("imgfile", file);
            requestParams.put("data", encryptedData);
            _client.post(url,requestParams,new AsyncHttpResponseHandler(){

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        // This handler receives raw bytes, so the body is decoded as text and
                        // parsed here.
                        JSONObject response = new JSONObject(new String(responseBody));
                        int success = response.getInt("success");
                        if (success == 0){
                        JSONObject data = response.getJSONObject("data");
                        callback.onError(data.getString("msg"));
                        }else if (success == 1){
                            callback.onSuccess(response);
                        } else if(success == 2){
                            JSONObject data = response.getJSONObject("data");
                            showLoginTimeOut(context,data.getString("msg"));
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        callback.onError(httpJsonError);
                    }
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    // Turns bytes into a percentage: 512 of 2048 bytes written gives 25.0.
                    callback.onProgress(bytesWritten * 100.0F / totalSize);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                    callback.onError(httpNetWorkError);
                }

                @Override
                public void onRetry(int retryNo) {
                    super.onRetry(retryNo);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    callback.onFinish();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            callback.onFinish();
            Toast.makeText(context,httpJsonError,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The button finishes the activities tracked by ActivityList and deletes the stored "empinfo"
     * object before starting LoginActivity, so no saved employee record is left behind.
     */
    private static void showLoginTimeOut(final Activity context, String content){
        LoginTimeOutDialog loginTimeOutDialog = new LoginTimeOutDialog(context);
        loginTimeOutDialog.setContent(content);
        loginTimeOutDialog.setOnLoginTimeOutDialogClickListener(new LoginTimeOutDialog.OnLoginTimeOutDialogClickListener() {
            @Override
            public void onButtonClick() {
                ActivityList.finishActivity();
                ObjectHelper.delObject("empinfo", context);
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                context.overridePendingTransition(R.anim.fade, R.anim.hold);
            }
        });
        loginTimeOutDialog.show();
        DialogUnit.setDialog(loginTimeOutDialog, 0.8F);
    }

    //Interface ResponseHandler
    public interface OnHttpResponseHandler{
        /**
         * Receives only replies whose code is 1; codes 0 and 2 are handled inside post.
         */
        public abstract void onSuccess(JSONObject response);
        public abstract void onFinish();
    }

    public interface OnHttpCallBackResponseHandler{
        public abstract void onSuccess(JSONObject response);
        /**
         * Called for any HTTP failure and carries no detail about it.
         */
        public abstract void onError();
        public abstract void onFinish();
    }

    public interface OnFileUploadResponseHandler{
        public abstract void onSuccess(JSONObject response);
        public abstract void onError(String errorMsg);
        /**
         * Percentage of the upload sent, as computed in onProgress.
         */
        public abstract void onProgress(float Progress);
        public abstract void onFinish();
    }
}
