/*
 * Edits, resubmits or deletes an existing leave request whose fields arrive as intent extras.
 * onCreate binds the views, attaches listeners and fills the form from the intent, then asks
 * GetJiaQinEnable whether Days and Hours may stay editable. Picking a start or end date calls
 * onDateChange, which asks the server for day and hour totals. Picking a type loads qjTypeList
 * once and then reuses it, and photos from TakePhotoActivity are kept as base64 strings in listbs.
 * onSubmitClick validates the form and posts it either to SumitAgain or to GetFlowListForEmp,
 * whose template list leads through PickFlowDialog to onSubmitFlow. Each request shows a SimpleHUD
 * loading message that its onFinish dismisses.
 */
package flow;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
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
 * Lint's SimpleDateFormat warning is suppressed for the whole class, where every formatter is
 * built from a pattern alone, with no Locale argument.
 */
@SuppressLint("SimpleDateFormat")
public class JqQinEditActivity extends BaseActivity implements BaseImplements {

    /**
     * Self reference used as the Context inside anonymous listeners, for example for the
     * attachment toast and for the thumbnail views that configImage creates.
     */
    private JqQinEditActivity mContext;
    /**
     * Leave types from KqJiaQinTypeData. It stays null until the first response is parsed, and
     * after that onQJTypeClick reuses it without another request.
     */
    private List<QJTypeModel> qjTypeList;

    /**
     * Current leave type. It starts from the intent's JQTypeName and JQType extras and is replaced
     * when a type is picked in onShowQJType. Its ID is sent as QjType by onDateChange and as
     * QJType on submit.
     */
    private QJTypeModel qjTypeModel;



    private ViewGroup StartDateLayout;       //开始时间
    private TextView StartDate;

    private ViewGroup EndDateLayout;         //结束时间
    private TextView EndDate;

    private ViewGroup QJTypeLayout;          //请假类型
    private TextView QJType;
    private TextView Name;

    private EditText Days;                   //请假天数
    private EditText Hours;                  //请假小时数

    private EditText Reason;                 //请假理由
    private TextView ReasonCount;

    private TextView Submit;                 //提交
    private TextView Delete;

    private ViewGroup JQModelLayout;         //加亲方式
    private TextView QJModel;
    /**
     * Most recent photo returned by TakePhotoActivity, held as a base64 string until configImage
     * decodes it.
     */
    private String imageBase64String;
    private ImageView iv_addpic;
    private LinearLayout ll_pic;
    /**
     * Base64 string of each attached photo, in the order taken. The add-picture handler stops at
     * two, and onSubmitClick sends each entry as one item of Files.
     */
    ArrayList<String>listbs=new ArrayList<String>();

    /**
     * Request ID from the intent's ID extra, sent by submit, onSubmitFlow and delete. The
     * GetFlowListForEmp reply overwrites it with its soureceid value.
     */
    private int SourceID;
    /**
     * Employee ID from the intent's EmpID extra. The day/hour lookup and the form submit send this
     * one, while GetJiaQinEnable, onSubmitFlow and delete send empinfo's ID instead.
     */
    private int EmpID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flow_jiaqin_edit_layout);

        mContext = this;

        // The order matters. Views must exist before listeners attach to them, and the reason
        // watcher must be attached before initData sets the intent's reason, so the 1000-character
        // cap also applies to that text.
        initBackLayout();
        initViews();
        initListener();
        initData();

        // Runs after initData, so a positive answer disables the Days and Hours fields that were
        // just filled.
        GetJiaQinEnable();
    }

    @Override
    public void initViews() {
        StartDateLayout = (ViewGroup)findViewById(R.id.StartDateLayout);
        StartDate = (TextView) findViewById(R.id.StartDate);

        EndDateLayout = (ViewGroup)findViewById(R.id.EndDateLayout);
        EndDate = (TextView) findViewById(R.id.EndDate);

        QJTypeLayout = (ViewGroup)findViewById(R.id.QJTypeLayout);
        QJType = (TextView) findViewById(R.id.QJType);

        Name = (TextView) findViewById(R.id.Name);
        Days = (EditText) findViewById(R.id.Days);
        Hours = (EditText) findViewById(R.id.Hours);

        Reason = (EditText) findViewById(R.id.Reason);
        ReasonCount = (TextView) findViewById(R.id.ReasonCount);

        Submit = (TextView) findViewById(R.id.submit);
        Delete = (TextView) findViewById(R.id.delete);

        JQModelLayout = (ViewGroup)findViewById(R.id.JQModelLayout);
        QJModel = (TextView) findViewById(R.id.QJModel);
        iv_addpic = (ImageView) findViewById(R.id.iv_addpic);
        ll_pic = (LinearLayout) findViewById(R.id.ll_pic);
    }

    @Override
    public void initListener() {
        // Each row of the form opens its own picker. Submit, delete and the add-picture icon start
        // their own request flows.
        QJTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onQJTypeClick();
            }
        });

        JQModelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onJQModelClick();
            }
        });

        StartDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onStartDateClick();
            }
        });

        EndDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEndDateClick();
            }
        });

        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSubmitClick();
            }
        });

        Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

            // Caps the reason at 1000 characters. Calling setText inside this method triggers it
            // again; the second pass sees exactly 1000 characters and takes the else branch.
            // Either way the counter ends at "1000". For example, pasting text that reaches 1005
            // characters keeps only the first 1000.
            @Override
            public void afterTextChanged(Editable editable) {
                String str = Reason.getText().toString();
                if (str.length() > 1000) {
                    str = str.substring(0, 1000);
                    Reason.setText(str);

                    ReasonCount.setText("1000");
                } else {
                    ReasonCount.setText("" + str.length());
                }
            }
        });
        iv_addpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At most two attachments; a third tap only shows the toast. Request code TAKE_PHOTO is the
                // one onActivityResult checks.
                if(listbs.size()>=2){
                    Toast.makeText(mContext,"附件限两张",Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(JqQinEditActivity.this, TakePhotoActivity.class);
                    intent.putExtra("base64", true);
                    // The photo comes back through the shared ResultCode.base64String, which
                    // onActivityResult reads, not through the result intent.
                    startActivityForResult(intent, ResultCode.TAKE_PHOTO);
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
                }

            }
        });

    }
    /**
     * Only requestCode is tested. A photo is attached whenever the shared ResultCode.base64String
     * is non-null, whatever resultCode or data hold.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

// 拍照
        if (requestCode == ResultCode.TAKE_PHOTO) {

            if (ResultCode.base64String != null) {
                // Photo from Camera
                imageBase64String = ResultCode.base64String;
                configImage();

            }

        }

    }

    /**
     * Decodes the stored base64 photo, shrinks it with changeBitmapSize, records the string in
     * listbs and appends a thumbnail to ll_pic. Each photo therefore adds one entry to listbs and
     * one view to ll_pic.
     */
    private void configImage() {
        byte[] decodedString = Base64.decode(imageBase64String, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        decodedByte=changeBitmapSize(decodedByte);
        listbs.add(imageBase64String);
        ImageView imageview = new ImageView(mContext);
        imageview.setImageBitmap(decodedByte);
        imageview.setMaxHeight(60);
        imageview.setMaxWidth(60);
        // Each thumbnail fills the row width and is 120 px tall, with a 15 px left margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                120);

        layoutParams.setMargins(15, 0, 0, 0);
        imageview.setLayoutParams(layoutParams);

        ll_pic.addView(imageview);
    }
    /**
     * Scales each axis on its own to 120 px, so the aspect ratio is not kept. For example, a
     * 480x240 bitmap gets scale factors 0.25 and 0.5 and comes out 120x120. The filter flag passed
     * to createBitmap smooths the scaled pixels, and the Log.e calls record the size before and
     * after scaling.
     */
    private Bitmap changeBitmapSize(Bitmap bm) {
        Matrix matrix = new Matrix();
        int width = bm.getWidth();
        int height = bm.getHeight();
        Log.e("width","width:"+width);
        Log.e("height","height:"+height);
        float newWidth=120;
        float newHeight=120;
        float scaleWidth = newWidth / width; //位图的宽高是具体的像素数  不是dp数
        float scaleHeight = newHeight / height;
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        int scaledWidth = bitmap.getWidth();
        int scaledHeight = bitmap.getHeight();
        Log.e("newWidth","newWidth"+scaledWidth);
        Log.e("newHeight","newHeight"+scaledHeight);


        return bitmap;
    }

    @Override
    public void initData() {
        qjTypeModel = new QJTypeModel();
        qjTypeModel.Name = getIntent().getStringExtra("JQTypeName");
        qjTypeModel.ID = getIntent().getStringExtra("JQType");

        /**
         * 业务ID，用于取消流程
         */
        SourceID = Integer.valueOf(getIntent().getStringExtra("ID"));
        // ID and EmpID must be numeric strings. A missing or non-numeric extra makes
        // Integer.valueOf throw, and onCreate then fails.
        EmpID = Integer.valueOf(getIntent().getStringExtra("EmpID"));

        QJType.setText(qjTypeModel.Name);

        StartDate.setText(getIntent().getStringExtra("StartDate"));
        EndDate.setText(getIntent().getStringExtra("EndDate"));

        Days.setText(getIntent().getStringExtra("Days"));
        Hours.setText(getIntent().getStringExtra("Hours"));
        Name.setText(getIntent().getStringExtra("Name"));
        Reason.setText(getIntent().getStringExtra("Reason"));

        // The mode label may be "按天" when it comes from the intent, even though onJQModelClick
        // only offers the two time-based modes. Date formatting, the picker type and the submitted
        // DayOrHours all depend on this text.
        QJModel.setText(getIntent().getStringExtra("DayOrHoursName"));

        // Setting the reason above has already triggered the watcher, which set the counter; this
        // line sets it again from the same length.
        ReasonCount.setText("" + Reason.length());

        // 添加后焦点在最后
        Editable Etext = Reason.getText();
        Selection.setSelection(Etext, Reason.getText().length());

    }



    /**
     * 判断是否可以本人提交人
     */
    private void GetJiaQinEnable() {
        SimpleHUD.showLoadingMessage(this, "载入中...", false);

        String str = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\"}",
                empinfo.getTicketID(),
                empinfo.getEmpID());

        AsyncHttpClientPost.postCallBank(this, AsyncHttpApi.GetJiaQinEnable, str,
                new AsyncHttpClientPost.OnHttpCallBackResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            JSONObject jobj = response.getJSONObject("data");

                            // An ApplyCanSelf value of 1 disables Days and Hours, so their values
                            // can then come only from the intent or from onDateChange. Any other
                            // value leaves them editable, and a reply without data or ApplyCanSelf
                            // is caught and also leaves them editable.
                            if (jobj.getInt("ApplyCanSelf") == 1) {
                                Days.setEnabled(false);
                                Hours.setEnabled(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onFinish() {
                        SimpleHUD.dismiss();
                    }
                });
    }

    /**
     * 加亲类型，弹出操作提示
     */
    private void onQJTypeClick() {
        // Uses the list cached by an earlier load and shows it without a request.
        if (qjTypeList != null) {
            onShowQJType();

            return;
        }

        SimpleHUD.showLoadingMessage(this, "载入中...", false);

        String str = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\"}",
                empinfo.getTicketID(),
                empinfo.getEmpID());

        AsyncHttpClientPost.post(this, AsyncHttpApi.KqJiaQinTypeData, str,
                new AsyncHttpClientPost.OnHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            JSONArray jarr = response.getJSONArray("data");

                            // A new list is assigned before parsing starts. If an item fails to
                            // parse partway through, qjTypeList keeps the items read so far and
                            // stays non-null, so later taps show that partial list.
                            qjTypeList = new ArrayList<QJTypeModel>();

                            for (int i = 0; i < jarr.length(); i++) {
                                JSONObject jobj = jarr.getJSONObject(i);

                                // This local variable shadows the field, so loading the list does
                                // not change the current selection.
                                QJTypeModel qjTypeModel = new QJTypeModel();
                                qjTypeModel.ID = jobj.getString("ID");
                                qjTypeModel.Name = jobj.getString("Name");

                                qjTypeList.add(qjTypeModel);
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
     * 显示请假类型
     */
    private void onShowQJType() {
        // The buttons are built in the same order as qjTypeList, so the dialog's index i maps
        // directly to qjTypeList.get(i).
        List<ActionDialog.buttonInfo> arrL = new ArrayList<ActionDialog.buttonInfo>();

        for (QJTypeModel qjTypeModel : qjTypeList) {
            ActionDialog.buttonInfo button = new ActionDialog.buttonInfo();
            button.title = qjTypeModel.Name;

            arrL.add(button);
        }

        ActionDialog dialog = new ActionDialog(this, R.style.VersionAlert);
        dialog.setButton(arrL);
        dialog.setOnDialogClickListener(new ActionDialog.OnDialogClickListener() {
            @Override
            public void onButtonClick(int i) {
                qjTypeModel = qjTypeList.get(i);
                QJType.setText(qjTypeModel.Name);
            }
        });
        dialog.show();
        DialogUnit.setBottomDialog(dialog);
    }

    /**
     * Offers only "按时间范围" and "按时间段". Picking one only sets the QJModel text, which the date
     * pickers, onDateChange and onSubmitClick compare against. It does not reformat dates already
     * chosen or recompute Days and Hours.
     */
    private void onJQModelClick() {
        final List<ActionDialog.buttonInfo> arrL = new ArrayList<ActionDialog.buttonInfo>();

        ActionDialog.buttonInfo rangeItem = new ActionDialog.buttonInfo();
        rangeItem.title = "按时间范围";
        arrL.add(rangeItem);

        ActionDialog.buttonInfo periodItem = new ActionDialog.buttonInfo();
        periodItem.title = "按时间段";
        arrL.add(periodItem);

        ActionDialog dialog = new ActionDialog(this, R.style.VersionAlert);
        dialog.setButton(arrL);
        dialog.setOnDialogClickListener(new ActionDialog.OnDialogClickListener() {
            @Override
            public void onButtonClick(int i) {

                ActionDialog.buttonInfo buttontoInfo = arrL.get(i);
                QJModel.setText(buttontoInfo.title);
            }
        });
        dialog.show();
        DialogUnit.setBottomDialog(dialog);
    }

    /**
     * 点击开始时间
     */
    private void onStartDateClick() {
        // The picker opens at the date already shown. Text that does not match yyyy-MM-dd HH:mm,
        // such as a date-only value in "按天" mode, throws; the exception is logged and the picker
        // opens at the current time.
        Date defaultDate = new Date();
        if (!TextUtils.isEmpty(StartDate.getText().toString())) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            try {
                defaultDate = sdf.parse(StartDate.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int dateType = 0;
        // Only "按天" changes the date type passed to the picker; both other modes pass 0.
        if (QJModel.getText().equals("按天")) {
            dateType = 1;
        }

        PickTimeDialog dialog = new PickTimeDialog(this, dateType);
        // The picker's limits are given as strings in the same yyyy-MM-dd HH:mm pattern.
        dialog.setMaxMinDate("2014-01-01 00:00", "2050-01-01 00:00");
        dialog.setTime(defaultDate);
        dialog.setTitle("选择开始时间");
        dialog.setOnTimeDialogClickListener(new PickTimeDialog.OnPickTimeDialogClickListener() {
            @Override
            public void onButtonClick(int i, Date date) {
                // The chosen date is written date-only in "按天" mode and with hours and minutes
                // otherwise. onDateChange then requests new totals.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                if (QJModel.getText().equals("按天")) {
                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                }

                StartDate.setText(sdf.format(date));

                onDateChange();
            }
        });
        dialog.show();
        DialogUnit.setBottomDialog(dialog);
    }

    /**
     * 点击结束时间
     */
    private void onEndDateClick() {
        // Mirrors onStartDateClick for the end field; only the dialog title and the TextView
        // written differ.
        Date defaultDate = new Date();
        if (!TextUtils.isEmpty(EndDate.getText().toString())) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            try {
                defaultDate = sdf.parse(EndDate.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int dateType = 0;
        if (QJModel.getText().equals("按天")) {
            dateType = 1;
        }

        PickTimeDialog dialog = new PickTimeDialog(this, dateType);
        dialog.setMaxMinDate("2014-01-01 00:00", "2050-01-01 00:00");
        dialog.setTime(defaultDate);
        dialog.setTitle("选择结束时间");
        dialog.setOnTimeDialogClickListener(new PickTimeDialog.OnPickTimeDialogClickListener() {
            @Override
            public void onButtonClick(int i, Date date) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                if (QJModel.getText().equals("按天")) {
                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                }

                EndDate.setText(sdf.format(date));

                onDateChange();
            }
        });
        dialog.show();
        DialogUnit.setBottomDialog(dialog);
    }

    /**
     * 请假时间有更改
     */
    private void onDateChange() {
        // Recomputes only once both dates are set, so picking the first date leaves Days and Hours
        // as they were.
        if (TextUtils.isEmpty(StartDate.getText().toString()) ||
                TextUtils.isEmpty(EndDate.getText().toString())) {
            return;
        }

        String startDate = StartDate.getText().toString();
        String endDate = EndDate.getText().toString();

        // Date-only values in "按天" mode become whole days. A start and an end on the same day are
        // sent as 00:00 and 23:59 of that day.
        if (QJModel.getText().equals("按天")) {
            startDate += " 00:00";
            endDate += " 23:59";
        }

        SimpleHUD.showLoadingMessage(this, "载入中...", false);

        // Uses the EmpID from the intent rather than empinfo's. qjTypeModel.ID must be non-null
        // here, or toString throws before the request is sent.
        String str = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"StartDate\":\"%s\",\"EndDate\":\"%s\",\"QjType\":\"%s\"}",
                empinfo.getTicketID(),
                EmpID,
                startDate,
                endDate,
                qjTypeModel.ID.toString());

        AsyncHttpClientPost.post(this, AsyncHttpApi.GetDaysHorus, str,
                new AsyncHttpClientPost.OnHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            JSONObject jobj = response.getJSONObject("data");

                            // The server's values overwrite whatever was typed. A reply without
                            // data, Days or Hours is caught and leaves both fields unchanged.
                            Days.setText(jobj.getString("Days"));
                            Hours.setText(jobj.getString("Hours"));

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
     * 点击提交
     */
    private void onSubmitClick() {
        // Checks run in this order and stop at the first failure with a toast: type, mode, start,
        // end, reason. Days, Hours and attachments are not required.
        if (qjTypeModel == null || TextUtils.isEmpty(QJType.getText().toString())) {
            Toast.makeText(this, "请选择请假类型", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(QJModel.getText().toString())) {
            Toast.makeText(this, "请选择请假方式", Toast.LENGTH_SHORT).show();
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
            Toast.makeText(this, "请填写您的请假理由", Toast.LENGTH_SHORT).show();
            return;
        }

        // Equal start and end times are rejected, because the test is >=. If either text fails to
        // parse, the exception is logged, the order check is skipped and submission continues.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // "按天" keeps dates only; they run from day 00:00 to day 23:59, as in onDateChange.
            Date dateS = sdf.parse(StartDate.getText().toString() + (QJModel.getText().equals("按天") ? " 00:00" : ""));
            Date dateE = sdf.parse(EndDate.getText().toString() + (QJModel.getText().equals("按天") ? " 23:59" : ""));

            if (dateS.getTime() >= dateE.getTime()) {
                Toast.makeText(this, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Mode text that matches none of the three labels leaves DayOrHours at 0.
        int DayOrHours = 0;
        /**
         * 0 未选择
         * 1 按天
         * 2 按时间范围
         * 3 按时间段
         */

        if (QJModel.getText().equals("按天")) {
            DayOrHours = 1;
        } else if (QJModel.getText().equals("按时间范围")) {
            DayOrHours = 2;
        } else if (QJModel.getText().equals("按时间段")) {
            DayOrHours = 3;
        }
        // Each photo becomes an object with name "请假附件" plus its index, counted from 0, and its
        // base64 data. With no photos, the array prints as [] and Files is sent as an empty list.
        com.alibaba.fastjson.JSONArray array=new com.alibaba.fastjson.JSONArray();
        for (int i=0;i<listbs.size();i++){
            com.alibaba.fastjson.JSONObject obj=new com.alibaba.fastjson.JSONObject();
            String base64=listbs.get(i);
            obj.put("name","请假附件"+i);
            obj.put("base64",base64);
            array.add(obj);
        }
        SimpleHUD.showLoadingMessage(this, "载入中...", false);

        // 理由为用户输入，需转义后写入 JSON
        String str = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"StartDate\":\"%s\",\"EndDate\":\"%s\",\"Reason\":%s,\"Days\":\"%s\",\"Hours\":\"%s\",\"QJType\":\"%s\",\"FlowName\":\"请假流程\",\"SourceID\":\"%s\",\"DayOrHours\":\"%s\",\"Files\":%s}",
                empinfo.getTicketID(),
                EmpID,
                StartDate.getText().toString(),
                EndDate.getText().toString(),
                JSONObject.quote(Reason.getText().toString()),
                Days.getText().toString(),
                Hours.getText().toString(),
                qjTypeModel.ID,
                SourceID,
                DayOrHours,
                array);
        // Requests whose IsCheckName is "被回退" or "撤销" go straight to SumitAgain and close with
        // RESULT_OK once the success message is dismissed. Any other value takes the approval-flow
        // path. The IsCheckName extra must be present, or equals is called on null.
        if(getIntent().getStringExtra("IsCheckName").equals("被回退")||getIntent().getStringExtra("IsCheckName").equals("撤销")){
            AsyncHttpClientPost.post(this, AsyncHttpApi.SumitAgain, str,
                    new AsyncHttpClientPost.OnHttpResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            SimpleHUD.showSuccessMessage(JqQinEditActivity.this, "提交成功", new SimpleHUD.OnHunCloseListener() {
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
        }else {
            AsyncHttpClientPost.post(this, AsyncHttpApi.GetFlowListForEmp, str,
                    new AsyncHttpClientPost.OnHttpResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            try {
                        /*
                        获取流程返回的SourceID
                         */
                                SourceID = response.getInt("soureceid");

                                // A msg in the reply means no flow is picked. The message is
                                // shown, and when SourceID is positive the activity closes without
                                // setting a result; otherwise it stays open.
                                if (response.has("msg")) {
                                    Toast.makeText(JqQinEditActivity.this, response.getString("msg"), Toast.LENGTH_SHORT).show();

                            /**
                             * 如果是修改后保存，按返回回到请假列表
                             */
                                    if (SourceID > 0) {
                                        finish();
                                    }

                                    return;
                                }

                                // Each data item becomes a FlowTemplate built from its name,
                                // templateid and emps entries. PickFlowDialog later returns one
                                // TemplateID and the chosen approvers, which onSubmitFlow sends.
                                List<FlowTemplate> flowList = new ArrayList<FlowTemplate>();

                                JSONArray jarr = response.getJSONArray("data");
                                for (int i = 0; i < jarr.length(); i++) {
                                    FlowTemplate flowTemplate = new FlowTemplate();

                                    JSONObject jobj = jarr.getJSONObject(i);
                                    flowTemplate.Name = jobj.getString("name");
                                    flowTemplate.TemplateID = jobj.getString("templateid");

                                    JSONArray jarrEmps = jobj.getJSONArray("emps");
                                    for (int j = 0; j < jarrEmps.length(); j++) {
                                        JSONObject jEmpsobj = jarrEmps.getJSONObject(j);

                                        FlowEmpInfo flowEmpInfo = new FlowEmpInfo();
                                        flowEmpInfo.Name = jEmpsobj.getString("name");
                                        flowEmpInfo.EmpID = jEmpsobj.getString("empid");
                                        flowEmpInfo.Gonghao = jEmpsobj.getString("gonghao");

                                        flowTemplate.Emps.add(flowEmpInfo);
                                    }

                                    flowList.add(flowTemplate);
                                }

                                PickFlowDialog dialog = new PickFlowDialog(JqQinEditActivity.this);
                                dialog.setData(flowList);
                                dialog.setOnPickFlowDialogClickListener(new PickFlowDialog.OnPickFlowDialogClickListener() {
                                    @Override
                                    public void onButtonClick(String TemplateID, List<FlowEmpInfo> flowEmpInfoList) {
                                        onSubmitFlow(TemplateID, flowEmpInfoList);
                                    }
                                });

                                dialog.show();
                                DialogUnit.setBottomDialog(dialog);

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

    /**
     * 选择了审批流程，提交流程
     */
    private void onSubmitFlow(String TemplateID, List<FlowEmpInfo> flowEmpInfoList) {
        // Attaches the chosen approval template and approvers to the request saved under SourceID.
        SimpleHUD.showLoadingMessage(this, "载入中...", false);

        List<String> EmpIDs = new ArrayList<String>();
        List<String> EmpNames = new ArrayList<String>();

        // Both lists are filled in the same loop, so position k in EmpIDs and in EmpNames refers
        // to the same approver. Each list is then joined with ',' into one string field.
        for (FlowEmpInfo flowEmpInfo : flowEmpInfoList) {
            EmpIDs.add(flowEmpInfo.EmpID);
            EmpNames.add(flowEmpInfo.Name);
        }

        // The approver step sends empinfo's EmpID, while the leave data above sent the intent's
        // EmpID.
        String str = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"SourceID\":\"%s\",\"TemplateID\":\"%s\",\"EmpIDs\":\"%s\",\"EmpNames\":\"%s\"}",
                empinfo.getTicketID(),
                empinfo.getEmpID(),
                SourceID,
                TemplateID,
                StringUtil.convertListToString(EmpIDs, ','),
                StringUtil.convertListToString(EmpNames, ','));

        AsyncHttpClientPost.post(this, AsyncHttpApi.SubmitFlow, str,
                new AsyncHttpClientPost.OnHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        SimpleHUD.showSuccessMessage(JqQinEditActivity.this, "提交成功", new SimpleHUD.OnHunCloseListener() {
                            @Override
                            public void onDismiss() {
                                // RESULT_OK tells the caller to refresh.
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
     * 删除
     */
    private void onDeleteClick() {
        // Shows a single red "删除" button. Tapping it, index 0, posts FlowCallback with SourceID
        // and FlowName "请假流程".
        List<ActionDialog.buttonInfo> arrList = new ArrayList<ActionDialog.buttonInfo>();

        ActionDialog.buttonInfo deleteButton = new ActionDialog.buttonInfo();
        deleteButton.title = "删除";
        deleteButton.color = "#e05151";
        arrList.add(deleteButton);

        ActionDialog dialog = new ActionDialog(this, R.style.VersionAlert);
        dialog.setButton(arrList);
        dialog.setOnDialogClickListener(new ActionDialog.OnDialogClickListener() {
            @Override
            public void onButtonClick(int i) {
                SimpleHUD.showLoadingMessage(JqQinEditActivity.this, "删除中...", false);

                String str = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"FlowName\":\"请假流程\",\"SourceID\":\"%s\"}",
                        empinfo.getTicketID(),
                        empinfo.getEmpID(),
                        SourceID);

                AsyncHttpClientPost.post(JqQinEditActivity.this, AsyncHttpApi.FlowCallback, str,
                        new AsyncHttpClientPost.OnHttpResponseHandler() {
                            @Override
                            public void onSuccess(JSONObject response) {
                                // On success the activity closes at once with RESULT_OK and shows
                                // no success message; otherwise only the loading HUD is dismissed.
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
