/*
 * Lets the user edit and resubmit an existing missed-punch request, whose starting values arrive
 * as Intent string extras and fill the form in initData. The type list is loaded from the server
 * on first use and then cached. Photos come back from TakePhotoActivity as Base64 strings through
 * the shared ResultCode.base64String field and are kept in listbs. On submit, returned or
 * withdrawn requests go straight to the resubmit endpoint; any other request first fetches flow
 * templates, lets the user pick a template and approvers, and then posts to the flow endpoint.
 * SourceID links every submit and delete call to the server record and can be replaced by the
 * template response.
 */
package flow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;
import base.BaseImplements;

import database.ResultCode;

import flow.model.FlowEmpInfo;
import flow.model.FlowTemplate;
import flow.model.QJTypeModel;

import http.AsyncHttpApi;
import http.AsyncHttpClientPost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.e7hr.www.E7HRS.R;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.alert.ActionDialog;
import tools.alert.DialogUnit;
import tools.camera.TakePhotoActivity;
import tools.hud.SimpleHUD;
import tools.pick.PickFlowDialog;
import tools.pick.PickTimeDialog;
import tools.util.StringUtil;

public class BuKaEditActivity extends BaseActivity implements BaseImplements {

    private BuKaEditActivity mContext;

    private EditText Reason;
    /**
     * Null until the type list is first fetched; after that it is reused as a cache, so the server
     * is queried at most once per activity instance.
     */
    private List<QJTypeModel> qjTypeList;
    /**
     * Current type selection, seeded from the Intent in initData and replaced when the user picks
     * from the list; its ID is sent as QJType on submit.
     */
    private QJTypeModel qjTypeModel;
    private TextView Name;
    private ViewGroup StartDateLayout;
    private TextView StartDate;
    private ViewGroup QJTypeLayout;
    private TextView QJType;
    private TextView ReasonCount;
    private TextView Submit;
    private TextView Delete;
    /**
     * Server record id, parsed from the "ID" extra, sent with submit and delete, and overwritten
     * by the "soureceid" value of the flow template response.
     */
    private int SourceID;
    private LinearLayout ll_pic;
    private ImageView iv_addpic;
    /**
     * Latest Base64 image taken from ResultCode.base64String, read by configImage right after it
     * is set.
     */
    private String imageBase64String;
    /**
     * Base64 strings of the attached photos in capture order; its size caps attachments at two and
     * its order gives each one its index on submit.
     */
    ArrayList<String> listbs = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, and the views must exist before the listeners
        // and data are attached, which is why these calls run in this order.
        setContentView(R.layout.flow_buka_edit_layout);
        mContext = this;
        initBackLayout();
        initViews();
        initListener();
        initData();
    }

    /**
     * 绑定控件ID
     */
    @Override
    public void initViews() {
        StartDateLayout = (ViewGroup) findViewById(R.id.StartDateLayout);
        StartDate = (TextView) findViewById(R.id.StartDate);
        QJTypeLayout = (ViewGroup) findViewById(R.id.QJTypeLayout);
        QJType = (TextView) findViewById(R.id.QJType);
        Name = (TextView) findViewById(R.id.Name);
        Reason = (EditText) findViewById(R.id.Reason);
        ReasonCount = (TextView) findViewById(R.id.ReasonCount);
        Submit = (TextView) findViewById(R.id.submit);
        Delete = (TextView) findViewById(R.id.delete);
        iv_addpic = findViewById(R.id.iv_addpic);
        ll_pic = findViewById(R.id.ll_pic);
    }

    /**
     * 设置监听事件
     */
    @Override
    public void initListener() {
        //补卡类型
        QJTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQJTypeClick();
            }
        });
        //开始时间
        StartDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartDateClick();
            }
        });
        //提交
        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClick();
            }
        });
        //删除
        Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClick();
            }
        });
        //加班理由
        Reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Calling setText with the cut text fires this watcher again; on that pass the
                // length is exactly 1000, so the else branch runs and the counter still reads
                // 1000.
                String reason = Reason.getText().toString();
                // Caps the reason at 1000 characters: pasting 1005 characters keeps the first 1000
                // and the counter shows 1000.
                if (reason.length() > 1000) {
                    reason = reason.substring(0, 1000);
                    Reason.setText(reason);
                    ReasonCount.setText("1000");
                } else {
                    ReasonCount.setText("" + reason.length());
                }
            }
        });
        //调用照相机对附件进行拍照
        iv_addpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is checked here, before the camera opens, so configImage itself never
                // checks the count.
                if (listbs.size() >= 2) {
                    Toast.makeText(mContext, "附件限两张", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(BuKaEditActivity.this, TakePhotoActivity.class);
                    // Asks TakePhotoActivity for Base64 output, which onActivityResult then reads
                    // from ResultCode.base64String rather than from the returned Intent.
                    intent.putExtra("base64", true);
                    // Request code TAKE_PHOTO is matched in onActivityResult.
                    startActivityForResult(intent, ResultCode.TAKE_PHOTO);
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
                }
            }
        });

    }


    /**
     * 照相机对附件进行拍照后进行处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so any return from the photo screen uses the shared
        // string as it stands; a null string adds nothing.
        if (requestCode == ResultCode.TAKE_PHOTO) {
            if (ResultCode.base64String != null) {
                imageBase64String = ResultCode.base64String;
                configImage();
            }

        }
    }

    /**
     * 对拍照后的图片格式进行转换
     */
    private void configImage() {
        // The stored Base64 string, not the scaled bitmap, is what gets submitted; the bitmap only
        // serves as the on-screen thumbnail.
        byte[] decodedString = Base64.decode(imageBase64String, Base64.DEFAULT);
        Bitmap decoded = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        Bitmap bitmap = changeBitmapSize(decoded);//设置图片大小


        listbs.add(imageBase64String);
        ImageView iv = new ImageView(mContext);
        iv.setImageBitmap(bitmap);
        iv.setMaxHeight(60);
        iv.setMaxWidth(60);
        // Each thumbnail fills the row's width at 120 px high with a 15 px left margin; the 60 px
        // max size set above needs adjustViewBounds, which is not set here.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 120);
        lp.setMargins(15, 0, 0, 0);
        iv.setLayoutParams(lp);
        ll_pic.addView(iv);
    }

    /**
     * 设置图片样式
     * 返回 Bitmap对象
     */
    private Bitmap changeBitmapSize(Bitmap oldbm) {
        // Scales width and height separately to a 120 x 120 target, so the aspect ratio is not
        // kept: a 480 x 640 photo gets scaleW 0.25 and scaleH 0.1875 and comes out 120 x 120.
        int width = oldbm.getWidth();//原图宽度
        int height = oldbm.getHeight();//原图高度
        Log.e("width", "width:" + width);
        Log.e("height", "height:" + height);
        float length = 120f;//目标边长
        Matrix matrix = new Matrix();
        float scaleW = length / width;//图片压缩宽度比例
        float scaleH = length / height;//图片压缩高度比例
        matrix.postScale(scaleW, scaleH);
        // createBitmap with the matrix and filtering on yields the scaled copy; the logs before
        // and after show the size change.
        Bitmap newbm = Bitmap.createBitmap(oldbm, 0, 0, width, height, matrix, true);
        width = newbm.getWidth();
        height = newbm.getHeight();
        Log.e("newWidth", "newWidth" + width);
        Log.e("newHeight", "newHeight" + height);
        return newbm;
    }

    @Override
    public void initData() {
        qjTypeModel = new QJTypeModel();
        qjTypeModel.Name = getIntent().getStringExtra("JQTypeName");
        qjTypeModel.ID = getIntent().getStringExtra("JQType");
        // Integer.valueOf throws NumberFormatException if the "ID" extra is missing or not
        // numeric, so the caller must always pass a numeric string.
        SourceID = Integer.valueOf(getIntent().getStringExtra("ID"));
        QJType.setText(qjTypeModel.Name);
        StartDate.setText(getIntent().getStringExtra("StartDate"));
        Reason.setText(getIntent().getStringExtra("Reason"));
        Name.setText(getIntent().getStringExtra("Name"));
        // Set here by hand because the text set just above may be checked before the counter
        // reflects it; setSelection then puts the cursor after the loaded reason.
        ReasonCount.setText("" + Reason.length());
        Reason.setSelection(Reason.getText().length());
    }

    /**
     * 获取补卡类型
     */
    private void onQJTypeClick() {
        // A list that is already loaded is shown at once, skipping the loading indicator and the
        // network call.
        if (qjTypeList != null) {
            onShowQJType();
            return;
        }
        SimpleHUD.showLoadingMessage(this, "载入中...", false);
        String params = String.format(
                "{\"TicketID\":\"%s\",\"EmpID\":\"%s\"}",
                empinfo.getTicketID(), empinfo.getEmpID());
        AsyncHttpClientPost.post(this, AsyncHttpApi.KqBuKaTypeData, params,
                new AsyncHttpClientPost.OnHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            JSONArray array = response.getJSONArray("data");
                            // The list is assigned before parsing, so a parse error partway
                            // through leaves a non-null partial list that later clicks show
                            // without reloading.
                            qjTypeList = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                QJTypeModel info = new QJTypeModel();
                                info.ID = object.getString("ID");
                                info.Name = object.getString("Name");
                                qjTypeList.add(info);
                            }
                            // The picker opens only after a fully successful parse; a failed parse
                            // or request just closes the loading indicator in onFinish.
                            onShowQJType();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        SimpleHUD.dismiss();
                    }
                });
    }

    /**
     * 弹出补卡类型列表
     */
    private void onShowQJType() {
        // Buttons are built in the same order as qjTypeList, so the index passed to onButtonClick
        // maps straight back to the model.
        List<ActionDialog.buttonInfo> actions = new ArrayList<>();
        for (QJTypeModel info : qjTypeList) {
            ActionDialog.buttonInfo action = new ActionDialog.buttonInfo();
            action.title = info.Name;
            actions.add(action);
        }
        ActionDialog actionsheet = new ActionDialog(this, R.style.VersionAlert);
        actionsheet.setButton(actions);
        actionsheet.setOnDialogClickListener(new ActionDialog.OnDialogClickListener() {
            @Override
            public void onButtonClick(int which) {
                qjTypeModel = qjTypeList.get(which);
                QJType.setText(qjTypeModel.Name);
            }
        });
        actionsheet.show();
        DialogUnit.setBottomDialog(actionsheet);
    }

    /**
     * 点击时间后的弹窗
     */
    private void onStartDateClick() {
        Date date = new Date();
        // Opens the picker on the time already shown; if the field is empty or does not parse as
        // yyyy-MM-dd HH:mm, the current time is used instead.
        if (!TextUtils.isEmpty(StartDate.getText().toString())) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                date = simpleDateFormat.parse(StartDate.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PickTimeDialog timeActionSheet = new PickTimeDialog(this, 0);
        // Limits the picker to the 2014-01-01 to 2050-01-01 range.
        timeActionSheet.setMaxMinDate("2014-01-01 00:00", "2050-01-01 00:00");
        timeActionSheet.setTime(date);
        timeActionSheet.setTitle("选择开始时间");
        timeActionSheet.setOnTimeDialogClickListener(new PickTimeDialog.OnPickTimeDialogClickListener() {
            @Override
            public void onButtonClick(int which, Date date) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // Uses the same yyyy-MM-dd HH:mm format that the parse above expects, so reopening
                // the picker restores this choice.
                StartDate.setText(simpleDateFormat.format(date));
            }
        });
        timeActionSheet.show();
        DialogUnit.setBottomDialog(timeActionSheet);
    }


    /**
     * 提交补卡申请
     */
    private void onSubmitClick() {
        // Checks run in field order and only the first missing field is reported; the type check
        // also covers a cleared type label.
        if (qjTypeModel == null || TextUtils.isEmpty(QJType.getText().toString())) {
            Toast.makeText(this, "请选择补卡类型", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(StartDate.getText().toString())) {
            Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(Reason.getText().toString())) {
            Toast.makeText(this, "请填写您的补卡理由", Toast.LENGTH_SHORT).show();
        } else {

            com.alibaba.fastjson.JSONArray array = new com.alibaba.fastjson.JSONArray();

            // Each attachment becomes {"name": fixed label plus index, "base64": data}, so two
            // photos are labelled with indexes 0 and 1.
            for (int i = 0; i < listbs.size(); i++) {
                com.alibaba.fastjson.JSONObject obj = new com.alibaba.fastjson.JSONObject();
                String base64String = listbs.get(i);
                obj.put("name", "请假附件" + i);
                obj.put("base64", base64String);
                array.add(obj);
            }

            SimpleHUD.showLoadingMessage(this, "载入中...", false);
            // 理由为用户输入，需按JSON转义（含引号）
            String reason = JSONObject.quote(Reason.getText().toString());
            // The JSON body is built by string formatting; the fastjson array turns into JSON
            // array text through %s, and SourceID is sent as a string.
            String params = String.format(
                    "{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"StartDate\":\"%s\"," +
                            "\"Reason\":%s,\"QJType\":\"%s\",\"FlowName\":\"补卡流程\"," +
                            "\"SourceID\":\"%s\",\"Files\":%s}",
                    empinfo.getTicketID(), empinfo.getEmpID(),
                    StartDate.getText().toString(),
                    reason, qjTypeModel.ID, SourceID, array);

            // Returned ("被回退") or withdrawn ("撤销") requests are resubmitted directly with no
            // approver choice; any other status goes through template selection first. The
            // IsCheckName extra must be present or equals throws.
            if (getIntent().getStringExtra("IsCheckName").equals("被回退") || getIntent().getStringExtra("IsCheckName").equals("撤销")) {
                AsyncHttpClientPost.post(this, AsyncHttpApi.SumitAgain, params,
                        new AsyncHttpClientPost.OnHttpResponseHandler() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                SimpleHUD.showSuccessMessage(BuKaEditActivity.this, "提交成功", new SimpleHUD.OnHunCloseListener() {
                                    @Override
                                    public void onDismiss() {
                                        setResult(RESULT_OK, getIntent());
                                        finish();
                                    }
                                });
                            }

                            @Override
                            public void onFinish() {
                                SimpleHUD.dismiss();
                            }
                        });
            } else {
                AsyncHttpClientPost.post(this, AsyncHttpApi.GetFlowListForEmp, params,
                        new AsyncHttpClientPost.OnHttpResponseHandler() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                try {
                                    // SourceID is updated before the msg check, so even when the
                                    // server answers with a message, later deletes use the id it
                                    // returned.
                                    SourceID = response.getInt("soureceid");
                                    // A "msg" key means the server refused to give templates; the
                                    // message is shown and no picker opens.
                                    if (response.has("msg")) {
                                        Toast.makeText(BuKaEditActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    List<FlowTemplate> flowTemplateList = new ArrayList<>();
                                    JSONArray data = response.getJSONArray("data");
                                    // Each template carries its own list of approvers, built from
                                    // name, empid and gonghao and added to the template's Emps
                                    // list.
                                    for (int i = 0; i < data.length(); i++) {
                                        FlowTemplate flowTemplate = new FlowTemplate();
                                        JSONObject object = data.getJSONObject(i);
                                        flowTemplate.Name = object.getString("name");
                                        flowTemplate.TemplateID = object.getString("templateid");
                                        JSONArray empArray = object.getJSONArray("emps");
                                        for (int j = 0; j < empArray.length(); j++) {
                                            JSONObject emp = empArray.getJSONObject(j);
                                            FlowEmpInfo empInfo = new FlowEmpInfo();
                                            empInfo.Name = emp.getString("name");
                                            empInfo.EmpID = emp.getString("empid");
                                            empInfo.Gonghao = emp.getString("gonghao");
                                            flowTemplate.Emps.add(empInfo);
                                        }
                                        flowTemplateList.add(flowTemplate);
                                    }
                                    PickFlowDialog pickFlowDialog = new PickFlowDialog(BuKaEditActivity.this);
                                    pickFlowDialog.setData(flowTemplateList);
                                    pickFlowDialog.setOnPickFlowDialogClickListener(new PickFlowDialog.OnPickFlowDialogClickListener() {
                                        @Override
                                        public void onButtonClick(String TemplateID, List<FlowEmpInfo> emps) {
                                            // The chosen template and approvers go to
                                            // onSubmitFlow, which starts the flow for the SourceID
                                            // set above.
                                            onSubmitFlow(TemplateID, emps);
                                        }
                                    });
                                    pickFlowDialog.show();
                                    // On any parse error the stack trace is printed and nothing
                                    // else is shown apart from the loading indicator closing.
                                    DialogUnit.setBottomDialog(pickFlowDialog);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFinish() {
                                SimpleHUD.dismiss();
                            }
                        });
            }
        }
    }

    /**
     * 提交补卡流程
     */
    private void onSubmitFlow(String TemplateID, List<FlowEmpInfo> emps) {
        SimpleHUD.showLoadingMessage(this, "载入中...", false);
        // Approver IDs and names are collected in the same order, so the two comma-joined strings
        // line up position by position.
        List<String> empIDs = new ArrayList<String>();
        List<String> empNames = new ArrayList<String>();
        for (FlowEmpInfo info : emps) {
            empIDs.add(info.EmpID);
            empNames.add(info.Name);
        }
        // Both joined lists are sent as single quoted strings, not as JSON arrays.
        String params = String.format(
                "{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"SourceID\":\"%s\"," +
                        "\"TemplateID\":\"%s\",\"EmpIDs\":\"%s\",\"EmpNames\":\"%s\"}",
                empinfo.getTicketID(), empinfo.getEmpID(),
                SourceID, TemplateID,
                StringUtil.convertListToString(empIDs, ','),
                StringUtil.convertListToString(empNames, ','));
        AsyncHttpClientPost.post(this, AsyncHttpApi.SubmitFlow, params,
                new AsyncHttpClientPost.OnHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // The result and finish wait for the success HUD to close, so the user
                        // sees the confirmation before returning with RESULT_OK.
                        SimpleHUD.showSuccessMessage(BuKaEditActivity.this, "提交成功", new SimpleHUD.OnHunCloseListener() {
                            @Override
                            public void onDismiss() {
                                setResult(RESULT_OK, getIntent());
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        SimpleHUD.dismiss();
                    }
                });
    }

    /**
     * 提交删除请求
     */
    private void onDeleteClick() {
        // Deletion needs a second tap on a single red "删除" action in a bottom sheet, which acts as
        // the confirmation.
        List<ActionDialog.buttonInfo> actions = new ArrayList<>();
        ActionDialog.buttonInfo action = new ActionDialog.buttonInfo();
        action.title = "删除";
        action.color = "#e05151";
        actions.add(action);
        ActionDialog actionsheet = new ActionDialog(this, R.style.VersionAlert);
        actionsheet.setButton(actions);
        actionsheet.setOnDialogClickListener(new ActionDialog.OnDialogClickListener() {
            @Override
            public void onButtonClick(int which) {
                SimpleHUD.showLoadingMessage(BuKaEditActivity.this, "删除中...", false);
                // Deletion is sent to the FlowCallback endpoint, using the flow name and the
                // current SourceID to identify the record.
                String params = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\","
                                + "\"FlowName\":\"补卡流程\",\"SourceID\":\"%s\"}",
                        empinfo.getTicketID(), empinfo.getEmpID(), SourceID);
                AsyncHttpClientPost.post(BuKaEditActivity.this, AsyncHttpApi.FlowCallback,
                        params, new AsyncHttpClientPost.OnHttpResponseHandler() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                // Unlike submit, success here finishes at once with RESULT_OK and
                                // shows no success message.
                                setResult(RESULT_OK, getIntent());
                                finish();
                            }

                            @Override
                            public void onFinish() {
                                SimpleHUD.dismiss();
                            }
                        });
            }
        });
        actionsheet.show();
        DialogUnit.setBottomDialog(actionsheet);
    }

}
