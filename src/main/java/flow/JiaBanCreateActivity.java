/*
 * Lets an employee, or a chosen colleague, fill in an overtime request and send it to the server.
 * The request holds a type, start and end time, days and hours, a reason, a yes/no time-off choice
 * and up to two photo attachments. On open, initData fetches default times and GetJiaQinEnable
 * fetches whether the day and hour fields stay editable; changing either date posts both times
 * back so days and hours are recomputed. Submitting posts the form to GetFlowListForEmp, which
 * either answers with a message or returns approval templates; the picked template and approvers
 * then go to SubmitFlow through onSubmitFlow. The server-issued SourceID is shared state: while it
 * is nonzero, leaving the screen or switching the applicant first posts FlowCallback through
 * finishClick.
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
import android.view.KeyEvent;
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

import empinfo.EmpDataActivity;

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
 * Each server call builds its JSON body with String.format and shows the loading HUD before
 * posting; the matching onFinish callback dismisses it.
 */
public class JiaBanCreateActivity extends BaseActivity implements BaseImplements{

    private JiaBanCreateActivity mContext;
    private TextView Name;
    private ViewGroup chosePeople;
    /**
     * Starts at 0 until a person is picked in EmpDataActivity; every request body that carries
     * UserEmpID sends this value, including the two fired from onCreate.
     */
    private int UserEmpID;//申请人ID
    /**
     * Set from the submit reply's soureceid; while nonzero, finishClick posts FlowCallback before
     * the screen may close, and it is reset to 0 once that call succeeds.
     */
    private int SourceID;//流程ID 0没有

    private ViewGroup StartDateLayout;
    private TextView StartDate;
    private ViewGroup EndDateLayout;
    private TextView EndDate;

    private ViewGroup QJTypeLayout;
    private TextView QJType;
    /**
     * Filled on the first type click and reused afterwards; null means the list has not been
     * loaded yet.
     */
    private List<QJTypeModel> qjTypeList;
    /**
     * Null until the user picks an entry in the type dialog; onSubmitClick refuses to send without
     * it and sends its ID as QJType.
     */
    private QJTypeModel qjTypeModel;//假勤类型

    private TextView TiaoXiu;
    private TextView TiaoXiu2;
    private EditText Days;
    private EditText Hours;
    private EditText Reason;
    private TextView ReasonCount;
    private TextView Submit;

    private TextView history;
    /**
     * Base64 text of the latest photo, copied from ResultCode.base64String in onActivityResult and
     * read by configImage.
     */
    private String imageBase64String;
    private ImageView iv_addpic;
    private LinearLayout ll_pic;
    /**
     * Base64 strings of the attached photos in the order taken; the add button stops at two, and
     * onSubmitClick turns each into a Files entry.
     */
    ArrayList<String> listbs = new ArrayList<String>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flow_jiaban_layout);

        mContext = this;

        // Views must be bound before listeners attach and before the two requests below write into
        // StartDate, EndDate, Days and Hours.
        initViews();
        initListener();
        initData();
        // This request uses postCallBank, whose handler adds an onError callback that is left
        // empty here.
        GetJiaQinEnable();
    }

    @Override
    public void initViews() {
        StartDateLayout = (ViewGroup) this.findViewById(R.id.StartDateLayout);
        StartDate = (TextView) this.findViewById(R.id.StartDate);
        EndDateLayout = (ViewGroup) this.findViewById(R.id.EndDateLayout);
        EndDate = (TextView) this.findViewById(R.id.EndDate);

        QJTypeLayout = (ViewGroup) this.findViewById(R.id.QJTypeLayout);//假勤类型

        chosePeople = (ViewGroup) this.findViewById(R.id.chosePeople);
        QJType = (TextView) this.findViewById(R.id.QJType);

        TiaoXiu = (TextView) this.findViewById(R.id.TiaoXiu);
        // Starts selected; each tap on it flips the state.
        TiaoXiu.setSelected(true);
        TiaoXiu2 = (TextView) this.findViewById(R.id.TiaoXiu2);

        Days = (EditText) this.findViewById(R.id.Days);
        Hours = (EditText) this.findViewById(R.id.Hours);

       history=(TextView)findViewById(R.id.history);

        Name = (TextView) this.findViewById(R.id.Name);
        // Shows the logged-in employee until another applicant is chosen in onActivityResult.
        Name.setText(empinfo.getName());
        Reason = (EditText) this.findViewById(R.id.Reason);
        ReasonCount = (TextView) this.findViewById(R.id.ReasonCount);
        Submit = (TextView) this.findViewById(R.id.Submit);
        iv_addpic = (ImageView) findViewById(R.id.iv_addpic);
        ll_pic=(LinearLayout)findViewById(R.id.ll_pic);
    }

    /**
     * Sets TiaoXiu2 to 是 or 否; onSubmitClick requires this text to be non-empty and maps 是 to 1
     * and anything else to 2.
     */
    private void showListDialog() {
        final String[] items = {"是","否"};
        AlertDialog.Builder listDialog = new AlertDialog.Builder(mContext);
        listDialog.setTitle("用于调休");
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TiaoXiu2.setText(items[which]);
            }
        });
        listDialog.show();
    }

    @Override
    public void initListener() {
        // Picking another applicant is offered only when the role ID is not -99; otherwise the
        // request stays with the logged-in employee.
        if(!empinfo.getRoleID().equals("-99")){
            //选人
            chosePeople.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(JiaBanCreateActivity.this,EmpDataActivity.class);
                    intent.putExtra("fromActivity","ChosePeople");
                    startActivityForResult(intent,ResultCode.CHOSEPEOPLE);
                }
            });
        }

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
        TiaoXiu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles TiaoXiu's selected state; the yes/no value sent with the request is read
                // from TiaoXiu2 instead.
                if(TiaoXiu.isSelected()) {
                    TiaoXiu.setSelected(false);
                }else{
                    TiaoXiu.setSelected(true);
                }
            }
        });
        TiaoXiu2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListDialog();
            }
        });
        Reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Caps the reason at 1000 characters: pasting 1005 characters keeps the first 1000,
            // and setText fires this watcher again, which then takes the else branch and shows
            // 1000.
            @Override
            public void afterTextChanged(Editable s) {
                String data =  Reason.getText().toString();
                if(data.length() > 1000){
                    data = data.substring(0,1000);
                    Reason.setText(data);
                    ReasonCount.setText("1000");
                }else{
                    ReasonCount.setText(s.length() +"");
                }
            }
        });

        // The on-screen back button and the hardware back key both go through finishClick(true),
        // so a pending SourceID is reported before closing.
        ViewGroup upButton = (ViewGroup) findViewById(R.id.back_layout);
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishClick(true);
            }
        });
       // Opens the history list without a UserEmpID extra, unlike the list launches that follow a
       // submission.
       history.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent=new Intent(JiaBanCreateActivity.this,JiaBanListActivity.class);
               startActivity(intent);
           }
       });
        iv_addpic.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // At most two attachments are allowed; the button stays active but refuses a
                // third.
                if (listbs.size()>=2){
                    Toast.makeText(mContext,"附件限两张",Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(JiaBanCreateActivity.this, TakePhotoActivity.class);
                    // The photo comes back through ResultCode.base64String, which onActivityResult
                    // reads, not through the returned intent.
                    intent.putExtra("base64", true);
                    startActivityForResult(intent, ResultCode.TAKE_PHOTO);
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
                }
            }
        });
    }

    /**
     * 添加拍摄的图片
     */
    private void configImage() {
        // The decoded bitmap is only used for the thumbnail; listbs keeps the original base64
        // string, so the full image is what gets uploaded.
        byte[] decodedString = Base64.decode(imageBase64String, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        Bitmap bitmap = changeBitmapSize(decodedByte);
        listbs.add(imageBase64String);
        ImageView imageView=new ImageView(mContext);
        imageView.setImageBitmap(bitmap);
        imageView.setMaxHeight(60);
        imageView.setMaxWidth(60);
        // Each thumbnail row is 120 pixels high and fills the parent's width, with a 15-pixel left
        // margin.
        LinearLayout.LayoutParams layoutParams
                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 120);
        layoutParams.setMargins(15, 0, 0, 0);
        imageView.setLayoutParams(layoutParams);
        ll_pic.addView(imageView);
    }

    /**
     * Scales to exactly 120 by 120 pixels with separate factors, so the aspect ratio is not kept:
     * a 480 by 240 image gets factors 0.25 and 0.5, and both sides become 120.
     */
    private Bitmap changeBitmapSize(Bitmap bm) {
        // 得到图片的宽，高
        int width = bm.getWidth();
        int height = bm.getHeight();
        Log.e("width", "width:" + width);
        Log.e("height", "height:" + height);
        // 设置想要的大小
        int newWidth = 120;
        int newHeight = 120;
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        width = newbm.getWidth();
        height = newbm.getHeight();
        Log.e("newWidth", "newWidth" + width);
        Log.e("newHeight", "newHeight" + height);
        return newbm;
    }

    @Override
    public void initData() {
        SimpleHUD.showLoadingMessage(this,"载入中...",false);
        // UserEmpID is 0 here, because onCreate calls this before any applicant can be chosen.
        String param = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"UserEmpID\":\"%s\"}",empinfo.getTicketID(),empinfo.getEmpID(),UserEmpID);
        AsyncHttpClientPost.post(this, AsyncHttpApi.KqJiaQinDefaultTime, param, new AsyncHttpClientPost.OnHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                try{
                    // Fills both times and the computed days and hours in this order; a missing
                    // key throws, so fields already set keep their new text and the rest are
                    // skipped.
                    JSONObject data = result.getJSONObject("data");
                    StartDate.setText(data.getString("startdate"));
                    EndDate.setText(data.getString("enddate"));

                    Days.setText(data.getString("days"));
                    Hours.setText(data.getString("hours"));

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                SimpleHUD.dismiss();
            }
        });
    }
    //判断是否可以手动填字
    private void GetJiaQinEnable() {
        // Both this method and initData show the same HUD from onCreate, and each one dismisses it
        // in its own onFinish.
        SimpleHUD.showLoadingMessage(this,"载入中...",false);
        String param = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"UserEmpID\":\"%s\"}",empinfo.getTicketID(),empinfo.getEmpID(),UserEmpID);
        AsyncHttpClientPost.postCallBank(this, AsyncHttpApi.GetJiaQinEnable, param, new AsyncHttpClientPost.OnHttpCallBackResponseHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                try{
                    JSONObject data = result.getJSONObject("data");
                    // When ApplyCanSelf is 1, Days and Hours are disabled, so their values come
                    // only from the server replies; any other value leaves them editable.
                    if (data.getInt("ApplyCanSelf") == 1){
                        Days.setEnabled(false);
                        Hours.setEnabled(false);
                    }
                }catch (Exception e){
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
     * The type list is fetched once, and later clicks open the dialog straight from qjTypeList; if
     * the request never reaches onSuccess, the list stays null and the next click asks again.
     */
    private void onQJTypeClick() {
        if(qjTypeList != null){
            onShowQJType();
        }else{
            SimpleHUD.showLoadingMessage(this,"载入中...",false);
            // The type request carries only the ticket and employee IDs, not UserEmpID.
            String param = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\"}",empinfo.getTicketID(),empinfo.getEmpID());
            AsyncHttpClientPost.post(this, AsyncHttpApi.KqJiaBanTypeData, param, new AsyncHttpClientPost.OnHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject result) {
                    try{
                        JSONArray array = result.getJSONArray("data");
                        qjTypeList = new ArrayList<QJTypeModel>();
                        for(int i=0;i<array.length();i++){
                            JSONObject data = array.getJSONObject(i);
                            QJTypeModel model = new QJTypeModel();
                            model.ID = data.getString("ID");
                            model.Name = data.getString("Name");
                            qjTypeList.add(model);
                        }
                        onShowQJType();
                    }catch (Exception e){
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
     * Buttons are added in qjTypeList order, so the index passed to onButtonClick maps straight
     * back to the matching model.
     */
    private void onShowQJType(){
        List<ActionDialog.buttonInfo> buttonList = new ArrayList<ActionDialog.buttonInfo>();
        for (QJTypeModel model : qjTypeList) {
            ActionDialog.buttonInfo button = new ActionDialog.buttonInfo();
            button.title = model.Name;
            buttonList.add(button);
        }
        ActionDialog dialog = new ActionDialog(this, R.style.VersionAlert);
        dialog.setButton(buttonList);
        dialog.setOnDialogClickListener(new ActionDialog.OnDialogClickListener() {
            @Override
            public void onButtonClick(int index) {
                qjTypeModel = qjTypeList.get(index);
                QJType.setText(qjTypeModel.Name);
            }
        });
        dialog.show();
        DialogUnit.setBottomDialog(dialog);
    }

    private void onStartDateClick(){
        // Opens at the current time unless StartDate holds a yyyy-MM-dd HH:mm value; text that
        // fails to parse is logged and the current time is used.
        Date defaultDate = new Date();
        if(!TextUtils.isEmpty(StartDate.getText().toString())){
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try{
                defaultDate = formatter.parse(StartDate.getText().toString());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        PickTimeDialog dialog = new PickTimeDialog(this, 0);
        // Limits the picker to the range given by these two strings, which use the same format as
        // the field.
        dialog.setMaxMinDate("2014-01-01 00:00","2050-01-01 00:00");
        dialog.setTime(defaultDate);
        dialog.setTitle("选择开始时间");
        dialog.setOnTimeDialogClickListener(new PickTimeDialog.OnPickTimeDialogClickListener() {
            @Override
            public void onButtonClick(int index, Date date) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // The field is written before onDateChange runs, because that method reads both
                // fields to decide whether to recalculate.
                StartDate.setText(formatter.format(date));
                onDateChange();
            }
        });
        dialog.show();
        DialogUnit.setBottomDialog(dialog);
    }

    /**
     * Mirrors onStartDateClick for the end field, with the same format, range and recalculation.
     */
    private void onEndDateClick(){
        Date defaultDate = new Date();
        if(!TextUtils.isEmpty(EndDate.getText().toString())){
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                defaultDate = formatter.parse(EndDate.getText().toString());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        PickTimeDialog dialog = new PickTimeDialog(this, 0);
        dialog.setMaxMinDate("2014-01-01 00:00","2050-01-01 00:00");
        dialog.setTime(defaultDate);
        dialog.setTitle("选择结束时间");
        dialog.setOnTimeDialogClickListener(new PickTimeDialog.OnPickTimeDialogClickListener() {
            @Override
            public void onButtonClick(int index, Date date) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                EndDate.setText(formatter.format(date));
                onDateChange();
            }
        });
        dialog.show();
        DialogUnit.setBottomDialog(dialog);
    }

    private void onDateChange(){
        // Runs only when both fields have text, so nothing is sent while one is empty. QJType goes
        // out as 0 and Type as 1 whatever type was chosen, and only days and hours are taken from
        // the reply.
        if(!TextUtils.isEmpty(StartDate.getText().toString()) && !TextUtils.isEmpty(EndDate.getText().toString())){
            SimpleHUD.showLoadingMessage(this,"载入中...",false);
            String param = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"UserEmpID\":\"%s\",\"StartTime\":\"%s\",\"EndTime\":\"%s\",\"QJType\":\"0\",\"Type\":\"1\"}"
                    ,empinfo.getTicketID(),empinfo.getEmpID(),UserEmpID,StartDate.getText().toString(),EndDate.getText().toString());
            AsyncHttpClientPost.post(this, AsyncHttpApi.KqJiaQinDefaultTime, param, new AsyncHttpClientPost.OnHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject result) {
                    try{
                        JSONObject data = result.getJSONObject("data");
                        Days.setText(data.getString("days"));
                        Hours.setText(data.getString("hours"));
                    }catch (Exception e){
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



    private void onSubmitClick(){
        // Checks run in a fixed order and stop at the first failure with a toast: type, start,
        // end, reason, time-off choice, and then start before end.
        if(qjTypeModel == null||TextUtils.isEmpty(QJType.getText().toString())){
            Toast.makeText(this,"请选择加班类型",Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(StartDate.getText().toString())){
            Toast.makeText(this,"请选择开始时间",Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(EndDate.getText().toString())){
            Toast.makeText(this,"请选择结束时间",Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(Reason.getText().toString())){
            Toast.makeText(this,"请填写您的加班理由",Toast.LENGTH_SHORT).show();
            return;
        }

        if(TextUtils.isEmpty(TiaoXiu2.getText().toString())){
            Toast.makeText(this,"是否用于调休",Toast.LENGTH_SHORT).show();
            return;
        }

        // Start must be strictly earlier than end, so 09:00 to 09:00 is rejected. If either text
        // fails to parse, the exception is logged and submission continues.
        try{
            SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date beginDate = dfs.parse(StartDate.getText().toString());
            Date endDate= dfs.parse(EndDate.getText().toString());
            if(beginDate.getTime() >= endDate.getTime()){
                Toast toast = Toast.makeText(this,"结束时间必须大于开始时间",Toast.LENGTH_SHORT);
                toast.show();
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        TiaoXiu.isSelected();
        // Tiaoxiu is 1 when the dialog choice is 是 and 2 otherwise.
        int isTiaoxiu=2;
        if(TiaoXiu2.getText().equals("是")){
            isTiaoxiu=1;
        }
        // Each attachment becomes an object holding a name (a fixed prefix plus its index, 0 or 1)
        // and its base64 data; the array's text goes into the body unquoted as Files.
        com.alibaba.fastjson.JSONArray jsonArray = new com.alibaba.fastjson.JSONArray();
        for (int i = 0; i < listbs.size(); i++) {
            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
            String s = listbs.get(i);
            jsonObject.put("name", "请假附件" + i);
            jsonObject.put("base64", s);
            jsonArray.add(jsonObject);
        }
        SimpleHUD.showLoadingMessage(this,"载入中...",false);
        // 理由为用户输入，需转义后再拼入JSON
        String param = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"UserEmpID\":\"%s\",\"StartDate\":\"%s\",\"EndDate\":\"%s\",\"Reason\":%s,\"Days\":\"%s\",\"Hours\":\"%s\",\"QJType\":\"%s\",\"FlowName\":\"加班流程\",\"SourceID\":\"%s\",\"Tiaoxiu\":\"%s\",\"Files\":%s}"
                ,empinfo.getTicketID(),empinfo.getEmpID(),UserEmpID,StartDate.getText().toString(),EndDate.getText().toString(),JSONObject.quote(Reason.getText().toString())
        ,Days.getText().toString(),Hours.getText().toString(),qjTypeModel.ID,SourceID,isTiaoxiu,jsonArray);
        // SourceID goes out as 0 on a first submit, or as the value set by an earlier reply.
        AsyncHttpClientPost.post(this, AsyncHttpApi.GetFlowListForEmp, param, new AsyncHttpClientPost.OnHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                try{
                    // soureceid is read first, so SourceID is updated even when the reply then
                    // carries a message or a template list that fails to parse.
                    SourceID = result.getInt("soureceid");
                    // A reply with msg ends here and its text is shown. Only when SourceID is
                    // positive does the screen move to the history list and close; otherwise the
                    // form stays open.
                    if(result.has("msg")){
                        Toast.makeText(JiaBanCreateActivity.this,result.getString("msg"),Toast.LENGTH_SHORT).show();
                        if(SourceID > 0){
                            Intent intent = new Intent(JiaBanCreateActivity.this,JiaBanListActivity.class);
                            intent.putExtra("UserEmpID",UserEmpID);
                            startActivity(intent);
                            finish();
                        }
                        return;
                    }
                    // Without msg, data lists approval templates, each with name, templateid and
                    // emps (name, empid, gonghao); the user picks one in PickFlowDialog, and
                    // onSubmitFlow sends the choice.
                    List<FlowTemplate> data = new ArrayList<FlowTemplate>();
                    JSONArray array =  result.getJSONArray("data");
                    for(int i=0;i<array.length();i++){
                        FlowTemplate template = new FlowTemplate();
                        JSONObject o = array.getJSONObject(i);
                        template.Name = o.getString("name");
                        template.TemplateID = o.getString("templateid");
                        JSONArray empArray = o.getJSONArray("emps");
                        for(int j=0;j<empArray.length();j++){
                            JSONObject empJson = empArray.getJSONObject(j);
                            FlowEmpInfo emp = new FlowEmpInfo();
                            emp.Name = empJson.getString("name");
                            emp.EmpID = empJson.getString("empid");
                            emp.Gonghao = empJson.getString("gonghao");
                            template.Emps.add(emp);
                        }
                        data.add(template);
                    }

                    PickFlowDialog dialog = new PickFlowDialog(JiaBanCreateActivity.this);
                    dialog.setData(data);
                    dialog.setOnPickFlowDialogClickListener(new PickFlowDialog.OnPickFlowDialogClickListener() {
                        @Override
                        public void onButtonClick(String templateId, List<FlowEmpInfo> emps) {
                            onSubmitFlow(templateId,emps);
                        }
                    });
                    dialog.show();
                    DialogUnit.setBottomDialog(dialog);
                }catch (Exception e){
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
     * Sends the chosen template with its approvers' IDs and names, each list passed to StringUtil
     * with a comma separator, under the SourceID set by the submit reply.
     */
    private void onSubmitFlow(String templateId,List<FlowEmpInfo> emps){
        SimpleHUD.showLoadingMessage(this,"载入中...",false);
        List<String> empIds = new ArrayList<String>();
        List<String> empNames = new ArrayList<String>();
        for(FlowEmpInfo emp : emps){
            empIds.add(emp.EmpID);
            empNames.add(emp.Name);
        }
        String param = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"SourceID\":\"%s\",\"TemplateID\":\"%s\",\"EmpIDs\":\"%s\",\"EmpNames\":\"%s\"}",
                empinfo.getTicketID(),empinfo.getEmpID(),SourceID,templateId, StringUtil.convertListToString(empIds,','),StringUtil.convertListToString(empNames,','));
        AsyncHttpClientPost.post(this,AsyncHttpApi.SubmitFlow, param, new AsyncHttpClientPost.OnHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                // After success the screen opens the history list for the current applicant and
                // closes once the success HUD reports its dismissal.
                SimpleHUD.showSuccessMessage(JiaBanCreateActivity.this, "提交成功", new SimpleHUD.OnHunCloseListener() {
                    @Override
                    public void onDismiss() {
                        Intent intent = new Intent(JiaBanCreateActivity.this,JiaBanListActivity.class);
                        intent.putExtra("UserEmpID",UserEmpID);
                        startActivity(intent);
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, and the activity finishes only through finishClick, which waits
        // for FlowCallback to succeed when SourceID is nonzero.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishClick(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled or failed results are ignored for both request codes.
        if(resultCode != RESULT_OK){
            return;
        }

        if(requestCode==ResultCode.CHOSEPEOPLE){
            // Reports any pending SourceID without closing, then switches the applicant; the
            // callback is asynchronous, so UserEmpID and Name change before its reply arrives.
            finishClick(false);
            // The returned EmpID extra must be an integer string, because parseInt throws on
            // anything else.
            UserEmpID = Integer.parseInt(intent.getStringExtra("EmpID"));
            Name.setText(intent.getStringExtra("Name"));
        }
        if (requestCode == ResultCode.TAKE_PHOTO) {
        // The photo arrives through the static ResultCode.base64String; when it is null, no
        // thumbnail or attachment is added.
        if (ResultCode.base64String != null) {
            imageBase64String = ResultCode.base64String;
            configImage();
        }

    }
    }

    /**
     * With SourceID 0 there is nothing to report: siFinish true closes at once and false does
     * nothing. Otherwise FlowCallback is posted first, and SourceID is cleared and the screen
     * closed only in onSuccess; if that never runs, SourceID stays set and another back press
     * posts again.
     */
    private void finishClick(final boolean siFinish){
        if(SourceID == 0){
            if(siFinish){
                finish();
            }
            return;
        }
        SimpleHUD.showLoadingMessage(this,"载入中...",false);
        String param = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"FlowName\":\"加班流程\",\"SourceID\":\"%s\"}",empinfo.getTicketID(),empinfo.getEmpID(),SourceID);
        AsyncHttpClientPost.post(this, AsyncHttpApi.FlowCallback, param, new AsyncHttpClientPost.OnHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject result) {
                SourceID = 0;
                if(siFinish){
                    finish();
                }
            }
            @Override
            public void onFinish() {
                SimpleHUD.dismiss();
            }
        });
    }
}
