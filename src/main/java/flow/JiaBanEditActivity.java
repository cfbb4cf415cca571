/*
 * Lets the user edit and resubmit an existing overtime request. initData fills the form from the
 * launching Intent's string extras, and GetJiaQinEnable asks the server whether the Days and Hours
 * fields should be locked. Choosing a type loads the type list once and then reuses it. Choosing
 * either date calls onDateChange, which has the server fill Days and Hours once both dates are
 * set. onSubmitClick checks the form and builds a JSON body that carries the photo attachments
 * held in listbs; it then either resubmits directly or fetches approval templates, after which
 * onSubmitFlow sends the chosen approvers; onDeleteClick posts a callback request for the same
 * SourceID.
 */
package flow;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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

/**
 * 加班编辑
 */
public class JiaBanEditActivity extends BaseActivity implements BaseImplements {

    /**
     * Holds this activity so the anonymous listeners and dialogs below can reach it as a Context.
     */
    private JiaBanEditActivity mContext;

    private ViewGroup StartDateLayout;
    private TextView StartDate;

    private ViewGroup EndDateLayout;
    private TextView EndDate;

    private ViewGroup QJTypeLayout;
    private TextView QJType;
    private TextView Name;

    /**
     * TiaoXiu is a toggle whose selected state flips on each tap; TiaoXiu2 shows the yes/no text,
     * and that text alone decides the Tiaoxiu value sent on submit.
     */
    private TextView TiaoXiu;
    private TextView TiaoXiu2;

    private EditText Days;
    private EditText Hours;
    private EditText Reason;
    private TextView ReasonCount;
    private TextView Submit;
    private TextView Delete;

    /**
     * Stays null until the first KqJiaBanTypeData response is parsed; after that, onQJTypeClick
     * shows this cached list without another request.
     */
    private List<QJTypeModel> qjTypeList;
    /**
     * Built in initData from the JQTypeName and JQType extras, so submit has a type ID even if the
     * user never opens the list; a pick in onShowQJType replaces it.
     */
    private QJTypeModel qjTypeModel;

    /**
     * Parsed from the "ID" extra and sent as SourceID by submit, SubmitFlow and delete; a
     * GetFlowListForEmp response overwrites it with its "soureceid" value.
     */
    private int SourceID;//流程id 
    /**
     * The employee of the edited record, from the "EmpID" extra; onDateChange and the submit body
     * send it, while onSubmitFlow and delete send empinfo's ID instead.
     */
    private int EmpID;

    private ImageView iv_addpic;

    private LinearLayout ll_pic;

    /**
     * Holds the most recent base64 image taken from ResultCode; configImage decodes it and appends
     * it to listbs.
     */
    private String imageBase64String;

    /**
     * Base64 strings of the attached photos in the order they were taken; the add-picture handler
     * refuses a third one, and submit turns each into a Files entry.
     */
    ArrayList<String> listbs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.flow_jiaban_edit_layout);

        mContext = this;

        this.initBackLayout();

        // Views must be bound before initListener and initData run, because both use these fields
        // directly.
        this.initViews();

        this.initListener();

        this.initData();
        // Runs after the form is filled; if it locks Days and Hours, it only disables the fields
        // and leaves the values from the Intent in place.
        GetJiaQinEnable();

    }

    @Override
    public void initViews() {
        StartDateLayout = findViewById(R.id.StartDateLayout);
        StartDate = findViewById(R.id.StartDate);

        EndDateLayout = findViewById(R.id.EndDateLayout);
        EndDate = findViewById(R.id.EndDate);

        QJTypeLayout = findViewById(R.id.QJTypeLayout);
        QJType = findViewById(R.id.QJType);
        Name = findViewById(R.id.Name);

        TiaoXiu = findViewById(R.id.TiaoXiu);
        TiaoXiu2 = findViewById(R.id.TiaoXiu2);
        // Tapping the yes/no text opens the choice dialog; it does not change TiaoXiu's selected
        // state.
        TiaoXiu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListDialog();
            }
        });

        Days = findViewById(R.id.Days);
        Hours = findViewById(R.id.Hours);
        Reason = findViewById(R.id.Reason);
        ReasonCount = findViewById(R.id.ReasonCount);
        Submit = findViewById(R.id.submit);
        Delete = findViewById(R.id.delete);

        iv_addpic = findViewById(R.id.iv_addpic);
        ll_pic = findViewById(R.id.ll_pic);
    }

    private void showListDialog() {
        // The item index maps directly to the label, so which 0 writes 是 and which 1 writes 否 into
        // TiaoXiu2.
        final String[] listItems = new String[]{"是", "否"};
        AlertDialog.Builder listDialog =
                new AlertDialog.Builder(mContext);
        listDialog.setTitle("用于调休");
        listDialog.setItems(listItems, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                TiaoXiu2.setText(listItems[which]);
            }
        });
        listDialog.show();
    }

    @Override
    public void initListener() {
        QJTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQJTypeClick();
            }
        });

        StartDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartDateClick();
            }
        });

        EndDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEndDateClick();
            }
        });

        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClick();
            }
        });

        // Only the selected state changes here; TiaoXiu2's text, which submit reads, is set only
        // by initData and showListDialog.
        TiaoXiu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TiaoXiu.isSelected()) {
                    TiaoXiu.setSelected(false);
                } else {
                    TiaoXiu.setSelected(true);
                }
            }
        });

        Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDeleteClick();
            }
        });

        Reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // setText inside this callback fires the watcher again. For example, pasting up to
            // 1005 characters cuts the text to its first 1000; the second pass then sees exactly
            // 1000 and takes the else branch.
            @Override
            public void afterTextChanged(Editable s) {
                String editStr = Reason.getText().toString();
                if (editStr.length() > 1000) {
                    String newStr = editStr.substring(0, 1000);
                    Reason.setText(newStr);
                    ReasonCount.setText("1000");
                } else {
                    ReasonCount.setText(editStr.length() + "");
                }
            }
        });

        // With two strings already in listbs, a toast blocks the action. Otherwise
        // TakePhotoActivity starts with the base64 flag, and its result comes back in
        // onActivityResult under ResultCode.TAKE_PHOTO.
        iv_addpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listbs.size() >= 2) {
                    Toast.makeText(mContext, "附件限两张", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(JiaBanEditActivity.this, TakePhotoActivity.class);
                    intent.putExtra("base64", true);
                    startActivityForResult(intent, ResultCode.TAKE_PHOTO);

                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
                }
            }
        });
    }

    /**
     * The image is not read from the result Intent. It comes from the static
     * ResultCode.base64String, and any non-null value found there is attached.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case ResultCode.TAKE_PHOTO:
                if (ResultCode.base64String != null) {
                    imageBase64String = ResultCode.base64String;
                    configImage();
                }
                break;
        }
    }

    //image to LL
    private void configImage() {
        // 将base64字符串转换为Bitmap对象
        byte[] imageBytes = Base64.decode(imageBase64String, Base64.DEFAULT);
        // The decoded bytes become a bitmap, which changeBitmapSize forces to 120x120 for the
        // thumbnail only.
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        bitmap = changeBitmapSize(bitmap);
        // The original base64 string is stored rather than the resized bitmap, so the submitted
        // attachment keeps its full resolution.
        listbs.add(imageBase64String);
        ImageView imageView = new ImageView(mContext);
        imageView.setImageBitmap(bitmap);
        imageView.setMaxHeight(60);
        imageView.setMaxWidth(60);
        // Each thumbnail gets its own 120-pixel-high row across the full width with a 15-pixel
        // left margin; ll_pic gains one view per attachment.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120);
        layoutParams.setMargins(15, 0, 0, 0);
        imageView.setLayoutParams(layoutParams);
        ll_pic.addView(imageView);
    }

    //修改分辨率
    private Bitmap changeBitmapSize(Bitmap bm) {
        int w = bm.getWidth();
        int h = bm.getHeight();
        Log.e("width", "width:" + w);
        Log.e("height", "height:" + h);
        float scaleWidth;
        float scaleHeight;
        scaleWidth = scaleHeight = 120;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth / w, scaleHeight / h); // 长和宽放大缩小的比例
        bm = Bitmap.createBitmap(bm, 0, 0, w, h, matrix, true);
        int newWidth = bm.getWidth();
        int newHeight = bm.getHeight();
        Log.e("newWidth", "newWidth" + newWidth);
        Log.e("newHeight", "newHeight" + newHeight);

        return bm;
    }

    @Override
    public void initData() {
        // The type model starts from the record's current name and ID, so an untouched type is
        // sent back unchanged.
        qjTypeModel = new QJTypeModel();
        qjTypeModel.Name = getIntent().getStringExtra("JQTypeName");
        qjTypeModel.ID = getIntent().getStringExtra("JQType");
        // Integer.valueOf needs the ID and EmpID extras to be decimal integer strings, or it
        // throws NumberFormatException.
        SourceID = Integer.valueOf(getIntent().getStringExtra("ID"));
        EmpID = Integer.valueOf(getIntent().getStringExtra("EmpID"));
        QJType.setText(qjTypeModel.Name);
        StartDate.setText(getIntent().getStringExtra("StartDate"));
        EndDate.setText(getIntent().getStringExtra("EndDate"));
        Days.setText(getIntent().getStringExtra("Days"));
        Hours.setText(getIntent().getStringExtra("Hours"));
        Name.setText(getIntent().getStringExtra("Name"));
        Reason.setText(getIntent().getStringExtra("Reason"));
        // The Reason watcher was registered in initListener, so setText above already updated the
        // counter; this sets the same count again and puts the cursor at the end.
        ReasonCount.setText(Reason.length() + "");
        Reason.setSelection(Reason.getText().length());
        // Only the extra value "1" means yes: TiaoXiu is selected and 是 is shown. Any other value
        // deselects it and shows 否.
        if (getIntent().getStringExtra("TiaoXiu").equals("1")) {
            TiaoXiu.setSelected(true);
            TiaoXiu2.setText("是");
        } else {
            TiaoXiu.setSelected(false);
            TiaoXiu2.setText("否");
        }

    }

    /**
     * Sends the ticket and the logged-in employee ID. If data.ApplyCanSelf is 1, Days and Hours
     * become read-only, so only onDateChange's server values can fill them. A missing or
     * wrong-typed field throws inside the try, which leaves both editable. onError does nothing,
     * and onFinish removes the loading HUD.
     */
    private void GetJiaQinEnable() {
        SimpleHUD.showLoadingMessage(this, "载入中...", false);
        String flowstring = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\"}",
                empinfo.getTicketID(),
                empinfo.getEmpID());

        AsyncHttpClientPost.postCallBank(this, AsyncHttpApi.GetJiaQinEnable, flowstring, new AsyncHttpClientPost.OnHttpCallBackResponseHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    JSONObject dataObject = result.getJSONObject("data");
                    int ApplyCanSelf = dataObject.getInt("ApplyCanSelf");
                    if (ApplyCanSelf == 1) {
                        Days.setEnabled(false);
                        Hours.setEnabled(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                SimpleHUD.dismiss();
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * The first tap fetches the overtime types and shows them; later taps show the cached
     * qjTypeList right away.
     */
    private void onQJTypeClick() {
        //加班类型
        if (qjTypeList != null) {
            onShowQJType();
            return;
        }

        SimpleHUD.showLoadingMessage(this, "载入中...", false);
        String flowstring = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\"}",
                empinfo.getTicketID(),
                empinfo.getEmpID());

        AsyncHttpClientPost.post(this, AsyncHttpApi.KqJiaBanTypeData, flowstring, new AsyncHttpClientPost.OnHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    JSONArray dataArray = result.getJSONArray("data");

                    qjTypeList = new ArrayList<>();
                    // Each element must carry string ID and Name fields; any failure jumps to the
                    // catch, and the dialog is then not shown.
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject dataDict = dataArray.getJSONObject(i);
                        QJTypeModel model = new QJTypeModel();
                        model.ID = dataDict.getString("ID");
                        model.Name = dataDict.getString("Name");
                        qjTypeList.add(model);
                    }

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
     * Buttons are added in qjTypeList order, so the index the dialog reports maps straight back to
     * the same model.
     */
    private void onShowQJType() {
        List<ActionDialog.buttonInfo> listButton = new ArrayList<>();
        for (QJTypeModel item : this.qjTypeList) {
            ActionDialog.buttonInfo buttonInfo = new ActionDialog.buttonInfo();
            buttonInfo.title = item.Name;
            listButton.add(buttonInfo);
        }

        ActionDialog dialog = new ActionDialog(this, R.style.VersionAlert);
        dialog.setButton(listButton);
        dialog.setOnDialogClickListener(new ActionDialog.OnDialogClickListener() {
            @Override
            public void onButtonClick(int index) {
                // Replacing the whole model means the ID sent as QJType on submit follows the
                // visible name.
                qjTypeModel = qjTypeList.get(index);
                QJType.setText(qjTypeModel.Name);
            }
        });
        dialog.show();
        DialogUnit.setBottomDialog(dialog);
    }

    /**
     * The picker opens at the field's current value, or at the current time when the field is
     * empty or fails to parse. It uses the same yyyy-MM-dd HH:mm pattern the callback writes, so a
     * picked value reads back the same way.
     */
    private void onStartDateClick() {
        Date currentDate = new Date();
        if (!TextUtils.isEmpty(StartDate.getText().toString())) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                currentDate = dateFormat.parse(StartDate.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        PickTimeDialog dialog = new PickTimeDialog(this, 0);
        // The picker only allows times from the start of 2014 to the start of 2050.
        dialog.setMaxMinDate("2014-01-01 00:00", "2050-01-01 00:00");
        dialog.setTime(currentDate);
        dialog.setTitle("选择开始时间");
        dialog.setOnTimeDialogClickListener(new PickTimeDialog.OnPickTimeDialogClickListener() {
            @Override
            public void onButtonClick(int index, Date d) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                StartDate.setText(dateFormat.format(d));

                onDateChange();
            }
        });
        dialog.show();
        DialogUnit.setBottomDialog(dialog);
    }

    /**
     * Same flow as onStartDateClick, but it reads and writes EndDate and uses its own title.
     */
    private void onEndDateClick() {
        Date currentDate = new Date();
        if (!TextUtils.isEmpty(EndDate.getText().toString())) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                currentDate = dateFormat.parse(EndDate.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        PickTimeDialog dialog = new PickTimeDialog(this, 0);
        dialog.setMaxMinDate("2014-01-01 00:00", "2050-01-01 00:00");
        dialog.setTime(currentDate);
        dialog.setTitle("选择结束时间");
        dialog.setOnTimeDialogClickListener(new PickTimeDialog.OnPickTimeDialogClickListener() {
            @Override
            public void onButtonClick(int index, Date d) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                EndDate.setText(dateFormat.format(d));

                onDateChange();
            }
        });
        dialog.show();
        DialogUnit.setBottomDialog(dialog);
    }

    /**
     * Does nothing until both dates hold text. It does not check their order; onSubmitClick
     * enforces that end is after start. The data.Days and data.Hours from the reply overwrite the
     * fields even when they are disabled.
     */
    private void onDateChange() {
        if (TextUtils.isEmpty(StartDate.getText().toString()) || TextUtils.isEmpty(EndDate.getText().toString())) {
            return;
        }

        SimpleHUD.showLoadingMessage(this, "载入中...", false);
        // EmpID here is the record's employee from the intent, not empinfo.getEmpID(); QjType is
        // always sent as "1".
        String flowstring = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"StartDate\":\"%s\",\"EndDate\":\"%s\",\"QjType\":\"1\"}",
                empinfo.getTicketID(),
                EmpID,
                StartDate.getText().toString(),
                EndDate.getText().toString());

        AsyncHttpClientPost.post(this, AsyncHttpApi.GetDaysHorus, flowstring, new AsyncHttpClientPost.OnHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // Days and Hours are read as strings and copied as they are; a missing key
                    // throws and leaves both fields unchanged.
                    JSONObject dataObject = result.getJSONObject("data");
                    Days.setText(dataObject.getString("Days"));
                    Hours.setText(dataObject.getString("Hours"));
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
     * Checks run in this order: type, start, end, reason. The first one that fails shows its toast
     * and ends the method before any request is built.
     */
    private void onSubmitClick() {
        if (qjTypeModel == null || TextUtils.isEmpty(QJType.getText().toString())) {
            Toast.makeText(this, "请选择加班类型", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(StartDate.getText().toString())) {
            Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(EndDate.getText().toString())) {
            Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(Reason.getText().toString())) {
            Toast.makeText(this, "请填写您的加班理由", Toast.LENGTH_SHORT).show();
            return;
        }

        // End must be strictly later than start, so 08:00 to 08:00 is rejected. If either date
        // fails to parse, the error is only printed and the submit continues.
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date startDate = dateFormat.parse(StartDate.getText().toString());
            Date endDate = dateFormat.parse(EndDate.getText().toString());
            if (startDate.getTime() >= endDate.getTime()) {
                Toast.makeText(this, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each photo becomes an object with a name and the base64 data. The index starts at 0, so
        // two photos are named with suffixes 0 and 1. The array's string form is put into the body
        // unquoted, as the Files value.
        com.alibaba.fastjson.JSONArray array = new com.alibaba.fastjson.JSONArray();
        for (int i = 0; i < listbs.size(); i++) {
            com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
            String base64 = listbs.get(i);
            object.put("name", "请假附件" + i);
            object.put("base64", base64);
            array.add(object);
        }

        boolean TiaoXiuSelect = TiaoXiu.isSelected();
        // Tiaoxiu is sent as 1 when TiaoXiu2 shows 是 and as 2 for anything else, such as 否.
        int TiaoxiuIndex = 1;
        if (!TiaoXiu2.getText().equals("是")) {
            TiaoxiuIndex = 2;
        }

        String flowstring = "";

        SimpleHUD.showLoadingMessage(this, "载入中...", false);
        // 理由为用户输入，需按 JSON 转义
        flowstring = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"StartDate\":\"%s\",\"EndDate\":\"%s\",\"Reason\":%s,\"Days\":\"%s\",\"Hours\":\"%s\",\"QJType\":\"%s\",\"FlowName\":\"加班流程\",\"SourceID\":\"%s\",\"Tiaoxiu\":\"%s\",\"Files\":%s}",
                empinfo.getTicketID(),
                EmpID,
                StartDate.getText().toString(),
                EndDate.getText().toString(),
                JSONObject.quote(Reason.getText().toString()),
                Days.getText().toString(),
                Hours.getText().toString(),
                qjTypeModel.ID,
                SourceID,
                TiaoxiuIndex,
                array);
        // When the IsCheckName extra is 被回退 or 撤销, the request goes to SumitAgain, and the screen
        // closes with RESULT_OK once the success HUD is dismissed. Any other value goes to
        // GetFlowListForEmp, which may first ask the user to pick approvers.
        if (getIntent().getStringExtra("IsCheckName").equals("被回退") || getIntent().getStringExtra("IsCheckName").equals("撤销")) {
            AsyncHttpClientPost.post(this, AsyncHttpApi.SumitAgain, flowstring, new AsyncHttpClientPost.OnHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject result) {
                    SimpleHUD.showSuccessMessage(JiaBanEditActivity.this, "提交成功", new SimpleHUD.OnHunCloseListener() {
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
            AsyncHttpClientPost.post(this, AsyncHttpApi.GetFlowListForEmp, flowstring, new AsyncHttpClientPost.OnHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject result) {
                    Log.e("onLoginClick", result.toString());
                    try {
                        // The server's "soureceid" replaces SourceID, so onSubmitFlow sends the ID
                        // from this reply; if the key is missing, getInt throws and the catch
                        // below logs the reply.
                        SourceID = result.getInt("soureceid");
                        //msg
                        if (result.has("msg")) {
                            // When the reply has "msg", it is shown as a toast, and the screen
                            // closes only if SourceID is positive; otherwise it stays open for
                            // another try.
                            Toast.makeText(JiaBanEditActivity.this, result.getString("msg"), Toast.LENGTH_SHORT).show();
                            if (SourceID > 0) {//创建了 返回
                                finish();
                            }
                        } else {
                            // With no "msg", data lists templates, each with its own "emps"
                            // approvers. These are parsed into FlowTemplate and FlowEmpInfo, shown
                            // in PickFlowDialog, and a choice there calls onSubmitFlow.
                            List<FlowTemplate> templates = new ArrayList<>();

                            JSONArray dataArray = result.getJSONArray("data");
                            for (int i = 0; i < dataArray.length(); i++) {
                                FlowTemplate template = new FlowTemplate();
                                JSONObject dataDict = dataArray.getJSONObject(i);
                                template.Name = dataDict.getString("name");
                                template.TemplateID = dataDict.getString("templateid");
                                JSONArray empsArray = dataDict.getJSONArray("emps");
                                for (int k = 0; k < empsArray.length(); k++) {
                                    JSONObject empDict = empsArray.getJSONObject(k);
                                    FlowEmpInfo empInfo = new FlowEmpInfo();
                                    empInfo.Name = empDict.getString("name");
                                    empInfo.EmpID = empDict.getString("empid");
                                    empInfo.Gonghao = empDict.getString("gonghao");
                                    template.Emps.add(empInfo);
                                }

                                templates.add(template);
                            }

                            PickFlowDialog dialog = new PickFlowDialog(JiaBanEditActivity.this);
                            dialog.setData(templates);
                            dialog.setOnPickFlowDialogClickListener(new PickFlowDialog.OnPickFlowDialogClickListener() {
                                @Override
                                public void onButtonClick(String templateID, List<FlowEmpInfo> empInfos) {
                                    onSubmitFlow(templateID, empInfos);
                                }
                            });
                            dialog.show();
                            DialogUnit.setBottomDialog(dialog);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("onSuccess", result.toString());
                    }
                }

                @Override
                public void onFinish() {
                    SimpleHUD.dismiss();
                }
            });
        }
    }

    /**
     * Builds the approver ID list and name list in the same loop, so the nth ID and the nth name
     * belong to the same person. Each list is joined with ',' by StringUtil.convertListToString
     * and sent with the template and the SourceID taken from the previous reply.
     */
    private void onSubmitFlow(String TemplateID, List<FlowEmpInfo> empInfos) {
        SimpleHUD.showLoadingMessage(this, "载入中...", false);

        List<String> empIDs = new ArrayList<>();
        List<String> empNames = new ArrayList<>();
        for (FlowEmpInfo model : empInfos) {
            empIDs.add(model.EmpID);
            empNames.add(model.Name);
        }

        // EmpID here is empinfo.getEmpID(), unlike the record's EmpID sent on submit.
        String flowstring = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"SourceID\":\"%s\",\"TemplateID\":\"%s\",\"EmpIDs\":\"%s\",\"EmpNames\":\"%s\"}",
                empinfo.getTicketID(),
                empinfo.getEmpID(),
                SourceID,
                TemplateID,
                StringUtil.convertListToString(empIDs, ','),
                StringUtil.convertListToString(empNames, ','));

        // On success, the HUD message is shown first; only when it closes does the activity return
        // RESULT_OK with its original Intent and finish.
        AsyncHttpClientPost.post(this, AsyncHttpApi.SubmitFlow, flowstring, new AsyncHttpClientPost.OnHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                SimpleHUD.showSuccessMessage(JiaBanEditActivity.this, "提交成功", new SimpleHUD.OnHunCloseListener() {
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
     * Shows a single red 删除 button, so the clicked index is not checked. Confirming posts
     * FlowCallback with the flow name and SourceID. On success, the activity returns RESULT_OK and
     * finishes at once without a success message; onFinish removes the 删除中 HUD.
     */
    private void onDeleteClick() {
        List<ActionDialog.buttonInfo> listButton = new ArrayList<>();
        ActionDialog.buttonInfo buttonInfo = new ActionDialog.buttonInfo();
        buttonInfo.title = "删除";
        buttonInfo.color = "#e05151";
        listButton.add(buttonInfo);

        ActionDialog dialog = new ActionDialog(this, R.style.VersionAlert);
        dialog.setButton(listButton);
        dialog.setOnDialogClickListener(new ActionDialog.OnDialogClickListener() {
            @Override
            public void onButtonClick(int index) {
                // The HUD needs the outer activity as its Context because this runs inside the
                // dialog listener.
                SimpleHUD.showLoadingMessage(JiaBanEditActivity.this, "删除中...", false);
                String flowstring = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"FlowName\":\"加班流程\",\"SourceID\":\"%s\"}",
                        empinfo.getTicketID(),
                        empinfo.getEmpID(),
                        SourceID);

                AsyncHttpClientPost.post(JiaBanEditActivity.this, AsyncHttpApi.FlowCallback, flowstring, new AsyncHttpClientPost.OnHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject result) {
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
        dialog.show();
        DialogUnit.setBottomDialog(dialog);
    }
}
