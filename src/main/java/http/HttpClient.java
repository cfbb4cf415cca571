/*
 * Calls a SOAP 1.1 web service on a background thread and reports the outcome through a Handler.
 * onHttpClient builds a request named apiname from the params map and posts it to AppService.asmx
 * under the cached server address. The worker then sends what/obj messages that the Handler turns
 * into listener calls. A reply whose first property carries ErrorMessage counts as a failure.
 */
package http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import database.ObjectHelper;
import database.ServerInfo;

import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class HttpClient {
    private static String httpAdmin;
    private static String namespace = "http://www.hr-app.example/";

    public static void onHttpClient(final Activity context, final String apiname, final Map<String, String> params,
                                    final OnHttpResponseHandler listener){
        // Handler() binds to the calling thread's Looper, so onHttpClient must be called on a
        // thread that has one, normally the UI thread, and the listener then runs there. what 0
        // carries an error string, 1 the response table, and 2 marks the end.
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        String errMsg = (String) msg.obj;
                        listener.onFail(errMsg);
                        break;

                    case 1:
                        SoapObject result = (SoapObject)msg.obj;
                        listener.onSuccess(result);
                        break;

                    case 2:
                        listener.onFinish();
                        break;
                }
            }
        };

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try{
                    SoapObject obj= new SoapObject(namespace,apiname);

                    // Each map entry becomes one request property, added in the map's iteration
                    // order.
                    for(String key:params.keySet()){
                        obj.addProperty(key, params.get(key));
                    }
                    // The SOAPAction is namespace plus method name; dotNet is set so ksoap2
                    // formats the envelope the way .NET services expect.
                    String soapaction =String.format("%s%s",namespace,apiname);
                    SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
                    envelope.dotNet = true;
                    envelope.bodyOut = obj;
                    String servername = String
                            .format("%s/AppService.asmx", getHttpAdmin(context));
                    HttpTransportSE ht = new HttpTransportSE(servername);
                    ht.debug = true;
                    ht.call(soapaction,envelope);
                    // onFinish is queued before the result, so after a completed call the listener
                    // gets onFinish first and then onSuccess or onFail.
                    Message.obtain(handler, 2, null).sendToTarget();
                    if(envelope.getResponse() != null ){
                        try{
                            SoapObject table = (SoapObject) envelope.getResponse();
                            // Only the first child is checked; if it has an ErrorMessage property,
                            // its text goes to onFail and the table is never delivered.
                            if(table.getPropertyCount()>0){
                                SoapObject result = (SoapObject) table.getProperty(0);
                                if (result.hasProperty("ErrorMessage")){
                                    String errMsg = result.getProperty("ErrorMessage").toString();
                                    Message.obtain(handler, 0, errMsg).sendToTarget();
                                    return;
                                }
                            }
                            Message.obtain(handler, 1, table).sendToTarget();
                            //返回数据请求结果
                        }catch (Exception e){
                            e.printStackTrace();
                            Message.obtain(handler,0,"API错误").sendToTarget();
                        }
                    }else{
                        Message.obtain(handler, 0, "无法连接服务器").sendToTarget();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                    // Keeps the same order on a transport error: onFinish, then onFail with a
                    // fixed message.
                    Message.obtain(handler, 2, null).sendToTarget();
                    Message.obtain(handler, 0, "网络连接错误").sendToTarget();
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Keeps its own cached base URL, separate from AsyncHttpClientPost.httpAdmin; a stored
     * ServerInfo wins over the default, and its host is used as stored.
     */
    private static String getHttpAdmin(Context context){
        if (!TextUtils.isEmpty(httpAdmin))
            return httpAdmin;
        Object object = ObjectHelper.getObject("serverinfo",context);
        if (object != null){
            ServerInfo serverInfo = (ServerInfo)object;
            httpAdmin = String.format("http://%s", serverInfo.getHost());
        }else {
            ServerInfo serverInfo = new ServerInfo();
            httpAdmin = String.format("http://%s", serverInfo.getHost());
        }
        return httpAdmin;
    }

    //Interface ResponseHandler
    public interface OnHttpResponseHandler{
        public abstract void onSuccess(SoapObject result);
        public abstract void onFail(String errMsg);
        public abstract void onFinish();
    }

}
