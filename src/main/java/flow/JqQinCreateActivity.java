/*
 * Builds the leave-request form. It fills in default times and day/hour counts from the server,
 * lets the user pick a leave type, a mode, a start and an end, and add a reason and up to two
 * photo attachments, then submits them as a leave flow. onCreate binds the views and wires the
 * listeners, then sends two requests: the default-time request fills the fields, and the enable
 * request decides whether the counts can be edited. Each change of type or date posts the times
 * again to recompute days, hours and the tx and nj values. Submitting posts the form to
 * GetFlowListForEmp, which returns a SourceID and either a message or a list of flow templates;
 * picking a template and approvers then posts SubmitFlow for that SourceID. SourceID is shared
 * state: while it is non-zero, leaving the screen or switching employee first posts FlowCallback
 * for it, and a successful callback resets it to 0.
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

// 创建假勤审批
public class JqQinCreateActivity extends BaseActivity implements BaseImplements {
    /**
     * Base64 strings of the attached photos, in the order taken; the attach click refuses a new
     * photo once it holds two, and onSubmitClick sends each one as a Files entry.
     */
    ArrayList<String> listbs = new ArrayList<String>();
    /**
     * UserEmpID is the employee the request is for and is set from the CHOSEPEOPLE result.
     * SourceID is the id from the submit reply; onSubmitFlow reuses it and finishClick clears it.
     */
    private int UserEmpID, SourceID;
    private JqQinCreateActivity mContext;
    private TextView Name, StartDate, EndDate, QJType, QJModel, ReasonCount,Submit,history;
    private ViewGroup StartDateLayout, EndDateLayout, QJTypeLayout, JQModelLayout, chosePeople;
    /**
     * Days and Hours hold the counts the server computes, and et_Tx and et_Nj receive the tx and
     * nj values of the same replies; GetJiaQinEnable may lock all four.
     */
    private EditText Days, Hours, Reason,et_Tx,et_Nj;//时间，理由
    /**
     * The leave type chosen in the type dialog; while it is null, onDateChange does nothing and
     * submission is refused.
     */
    private QJTypeModel qjTypeModel;
    /**
     * Type list fetched once from KqJiaQinTypeData and cached; null means it has not been fetched
     * yet.
     */
    private List<QJTypeModel> qjTypeList;
    private ImageView iv_addpic;
    private LinearLayout ll_pic;
    /**
     * Latest photo string returned by the camera screen, read by configImage.
     */
    private String imageBase64String;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flow_jiaqin_layout);
        this.mContext = this;
        // Views must be bound before listeners attach, and before initData and GetJiaQinEnable
        // write into them from their replies.
        initViews();
        initListener();
        initData();
        // Sent right after initData; both requests are asynchronous and can complete in either
        // order, but one sets field values and the other sets whether the fields are enabled, so
        // they do not overwrite each other.
        GetJiaQinEnable();
    }

    @Override
    public void initViews() {
        StartDateLayout = (ViewGroup) findViewById(R.id.StartDateLayout);
        StartDate = (TextView) findViewById(R.id.StartDate);
        EndDateLayout = (ViewGroup) findViewById(R.id.EndDateLayout);
        chosePeople = (ViewGroup) findViewById(R.id.chosePeople);
        EndDate = (TextView) findViewById(R.id.EndDate);
        QJTypeLayout = (ViewGroup) findViewById(R.id.QJTypeLayout);
        QJType = (TextView) findViewById(R.id.QJType);
        Days = (EditText) findViewById(R.id.Days);
        Hours = (EditText) findViewById(R.id.Hours);
        et_Tx = (EditText) findViewById(R.id.et_Tx);
        et_Nj = (EditText) findViewById(R.id.et_Nj);

        history = (TextView) findViewById(R.id.history);

        Name = (TextView) findViewById(R.id.Name);
        // Starts with the logged-in employee's name; onActivityResult replaces it when another
        // person is chosen.
        Name.setText(empinfo.getName());
        Reason = (EditText) findViewById(R.id.Reason);
        // 特定客户使用专门的理由提示
        if (empinfo.getWebCustom() != null && empinfo.getWebCustom().equals("乌审旗蒙大矿业")) {
            Reason.setHint("请填写您的请假理由，公出请填写公出事由，经停/公出地点及乘坐交通工具");
        }
        ReasonCount = (TextView) findViewById(R.id.ReasonCount);

        Submit = (TextView) findViewById(R.id.Submit);
        JQModelLayout = (ViewGroup) findViewById(R.id.JQModelLayout);
        QJModel = (TextView) findViewById(R.id.QJModel);
        iv_addpic = (ImageView) findViewById(R.id.iv_addpic);
        ll_pic = (LinearLayout) findViewById(R.id.ll_pic);
    }

    @Override
    public void initListener() {
        // Only roles other than -99 get this click handler, so for role -99 UserEmpID stays 0 and
        // the request is always for the logged-in employee.
        if (!empinfo.getRoleID().equals("-99")) {
            chosePeople.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(JqQinCreateActivity.this, EmpDataActivity.class);
                    intent.putExtra("fromActivity", "ChosePeople");
                    startActivityForResult(intent, ResultCode.CHOSEPEOPLE);
                }
            });
        }
        QJTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQJTypeClick(); // 假期类型
            }
        });
        JQModelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onJQModelClick();// 假期模式
            }
        });
        StartDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onStartDateClick(); // 开始时间
            }
        });
        EndDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEndDateClick(); // 结束时间
            }
        });

        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClick();
            }
        });

        /**
         * 监听Reason的输入 实时更新字数
         */
        Reason.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the reason at 1000 characters. With 1005 typed, the first 1000 are kept,
                // and setText fires this watcher again; that pass takes the else branch and shows
                // 1000.
                String content = Reason.getText().toString();
                if (content.length() > 1000) {
                    String subStr = content.substring(0, 1000);
                    Reason.setText(subStr);
                    ReasonCount.setText("1000");
                } else {
                    ReasonCount.setText("" + content.length());
                }
            }
        });

        /**
         * 注册返回按钮的点击事件
         */
        ViewGroup backBtn = (ViewGroup) findViewById(R.id.back_layout);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through finishClick so that a pending SourceID is reported before the
                // screen closes.
                finishClick(true);
            }
        });

        /**
         * 历史记录点击事件  ，跳到列表
         */
        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the request list without closing this form.
                Intent intent = new Intent(JqQinCreateActivity.this, JiaQinListActivity.class);
                startActivity(intent);
            }
        });

        /**
         * 添加附件
         */
        iv_addpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two attachments at most; the count comes from listbs, which configImage fills
                // when a photo comes back.
                if (listbs.size() >= 2) {
                    Toast.makeText(mContext, "附件限两张", Toast.LENGTH_SHORT).show();
                } else {
                    Intent takePhotoIntent = new Intent(JqQinCreateActivity.this, TakePhotoActivity.class);
                    // Asks the camera screen for base64 output; onActivityResult reads the result
                    // from ResultCode.base64String rather than from the returned intent.
                    takePhotoIntent.putExtra("base64", true);

                    startActivityForResult(takePhotoIntent, ResultCode.TAKE_PHOTO);
                    // Slide-up animation for the camera screen as it opens.
                    overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
                }
            }
        });


    }

    @Override
    public void initData() {
        // Maps the mode text to the server's DayOrHours code: 按天 gives 1, 按时间范围 gives 2, 按时间段
        // gives 3, and any other text, empty included, gives 0. onDateChange and onSubmitClick
        // repeat the same mapping.
        int dayOrHours = 0;
        if (QJModel.getText().equals("按天")) {
            dayOrHours = 1;
        } else if (QJModel.getText().equals("按时间范围")) {
            dayOrHours = 2;
        } else if (QJModel.getText().equals("按时间段")) {
            dayOrHours = 3;
        }

        SimpleHUD.showLoadingMessage(this, "载入中...", false);
        // UserEmpID is 0 until another person is chosen through request code CHOSEPEOPLE.
        String postData = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"UserEmpID\":\"%s\",\"DayOrHours\":\"%s\"}", empinfo.getTicketID(), empinfo.getEmpID(), UserEmpID, dayOrHours);
        AsyncHttpClientPost.OnHttpResponseHandler onHttpResponseHandler = new AsyncHttpClientPost.OnHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    JSONObject obj = data.getJSONObject("data");
                    StartDate.setText(obj.getString("startdate"));
                    EndDate.setText(obj.getString("enddate"));
                    Days.setText(obj.getString("days"));
                    Hours.setText(obj.getString("hours"));
                    et_Tx.setText(obj.getString("tx"));
                    et_Nj.setText(obj.getString("nj"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                SimpleHUD.dismiss();
            }
        };
        AsyncHttpClientPost.post(this, AsyncHttpApi.KqJiaQinDefaultTime, postData, onHttpResponseHandler);


    }

    /**
     * Asks the server whether the applicant may edit the computed counts.
     */
    private void GetJiaQinEnable() {
        SimpleHUD.showLoadingMessage(this, "载入中...", false);
        String postData = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"UserEmpID\":\"%s\"}", empinfo.getTicketID(), empinfo.getEmpID(), UserEmpID);
        AsyncHttpClientPost.OnHttpCallBackResponseHandler onHttpResponseHandler = new AsyncHttpClientPost.OnHttpCallBackResponseHandler() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    JSONObject obj = data.getJSONObject("data");
                    int applyCanSelf = obj.getInt("ApplyCanSelf");
                    // An ApplyCanSelf of 1 locks Days, Hours, et_Tx and et_Nj, and any other value
                    // unlocks all four; a reply without the key leaves their state unchanged.
                    if (applyCanSelf == 1) {// 不能改天数时间
                        Days.setEnabled(false);
                        Hours.setEnabled(false);
                        et_Tx.setEnabled(false);
                        et_Nj.setEnabled(false);
                    } else {
                        Days.setEnabled(true);
                        Hours.setEnabled(true);
                        et_Tx.setEnabled(true);
                        et_Nj.setEnabled(true);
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
        };
        AsyncHttpClientPost.postCallBank(this, AsyncHttpApi.GetJiaQinEnable, postData, onHttpResponseHandler);


    }

    /**
     * Shows the cached list at once when it is present; otherwise it fetches the list, caches it
     * and then shows it.
     */
    private void onQJTypeClick() {
        if (qjTypeList != null) {
            onShowQJType();
            return;
        }
        SimpleHUD.showLoadingMessage(this, "载入中...", false);
        String postData = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\"}", empinfo.getTicketID(), empinfo.getEmpID());
        AsyncHttpClientPost.OnHttpResponseHandler onHttpResponseHandler = new AsyncHttpClientPost.OnHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    JSONArray array = data.getJSONArray("data");
                    // The field is assigned before the loop, so once a reply arrives, later clicks
                    // skip the request and reuse whatever entries were added.
                    qjTypeList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);

                        QJTypeModel qjTypeModel = new QJTypeModel();
                        qjTypeModel.ID = obj.getString("ID");
                        qjTypeModel.Name = obj.getString("Name");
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
        };
        AsyncHttpClientPost.post(this, AsyncHttpApi.KqJiaQinTypeData, postData, onHttpResponseHandler);

    }

    private void onShowQJType() {
        List<ActionDialog.buttonInfo> actionList = new ArrayList<ActionDialog.buttonInfo>();
        // Dialog buttons follow the list order, so the clicked position indexes straight back into
        // qjTypeList.
        for (QJTypeModel item : qjTypeList) {
            ActionDialog.buttonInfo info = new ActionDialog.buttonInfo();
            info.title = item.Name;
            actionList.add(info);
        }
        ActionDialog mAlert = new ActionDialog(this, R.style.VersionAlert);
        mAlert.setButton(actionList);
        mAlert.setOnDialogClickListener(new ActionDialog.OnDialogClickListener() {
            @Override
            public void onButtonClick(int position) {
                qjTypeModel = qjTypeList.get(position);
                QJType.setText(qjTypeModel.Name);
                // Recomputes the counts for the new type; this does nothing until both dates are
                // also set.
                onDateChange(); // 刷新日期
            }
        });
        mAlert.show();
        DialogUnit.setBottomDialog(mAlert);
    }

    //假期模式
    private void onJQModelClick() {
        // The dialog offers these two modes. The chosen title becomes QJModel's text, which the
        // date pickers, initData, onDateChange and onSubmitClick compare against.
        final List<ActionDialog.buttonInfo> arrL = new ArrayList<ActionDialog.buttonInfo>();
        ActionDialog.buttonInfo rangeItem = new ActionDialog.buttonInfo();
        rangeItem.title = "按时间范围";
        arrL.add(rangeItem);

        ActionDialog.buttonInfo periodItem = new ActionDialog.buttonInfo();
        periodItem.title = "按时间段";
        arrL.add(periodItem);


        ActionDialog mAlert = new ActionDialog(this, R.style.VersionAlert);
        mAlert.setButton(arrL);
        mAlert.setOnDialogClickListener(new ActionDialog.OnDialogClickListener() {
            @Override
            public void onButtonClick(int position) {
                ActionDialog.buttonInfo info = arrL.get(position);
                // Changing the mode does not call onDateChange; the counts are refreshed on the
                // next type or date pick.
                QJModel.setText(info.title);
            }
        });
        mAlert.show();
        DialogUnit.setBottomDialog(mAlert);
    }

    private void onStartDateClick() {
        // The picker opens on the current time unless StartDate holds text in yyyy-MM-dd HH:mm
        // form. Text that fails to parse, such as a date alone, is caught and the current time
        // stays.
        Date date = new Date();
        if (!TextUtils.isEmpty(StartDate.getText().toString())) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                date = sdf.parse(StartDate.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //处理日期情况
        int isDayModel = 0;
        if (QJModel.getText().equals("按天")) {
            isDayModel = 1;
        }

        PickTimeDialog pickDialog = new PickTimeDialog(this, isDayModel);
        // Limits the range the picker can select.
        pickDialog.setMaxMinDate("2014-01-01 00:00", "2050-01-01 00:00");
        pickDialog.setTime(date); //设置当前选中时间显示
        pickDialog.setTitle("选择开始时间");
        pickDialog.setOnTimeDialogClickListener(new PickTimeDialog.OnPickTimeDialogClickListener() {
            @Override
            public void onButtonClick(int position, Date date) {
                // In 按天 mode only the date is stored; onDateChange and onSubmitClick append 00:00
                // or 23:59 to it.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                if (QJModel.getText().equals("按天")) {
                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                }

                StartDate.setText(sdf.format(date));
                onDateChange();//改变了时间 也要触发假期计算
            }
        });
        pickDialog.show();
        DialogUnit.setBottomDialog(pickDialog);
    }

    private void onEndDateClick() {
        // Same flow as onStartDateClick, applied to EndDate.
        Date date = new Date();
        if (!TextUtils.isEmpty(EndDate.getText().toString())) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                date = sdf.parse(EndDate.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //处理日期情况
        int isDayModel = 0;
        if (QJModel.getText().equals("按天")) {
            isDayModel = 1;
        }

        PickTimeDialog pickDialog = new PickTimeDialog(this, isDayModel);
        pickDialog.setMaxMinDate("2014-01-01 00:00", "2050-01-01 00:00");
        pickDialog.setTime(date); //设置当前选中时间显示
        pickDialog.setTitle("选择结束时间");
        pickDialog.setOnTimeDialogClickListener(new PickTimeDialog.OnPickTimeDialogClickListener() {
            @Override
            public void onButtonClick(int position, Date date) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                if (QJModel.getText().equals("按天")) {
                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                }

                EndDate.setText(sdf.format(date));
                onDateChange(); //改变了时间 也要触发假期计算
            }
        });
        pickDialog.show();
        DialogUnit.setBottomDialog(pickDialog);
    }

    // 计算天数和时间数
    private void onDateChange() {
        // Runs only once both dates and a leave type are set; otherwise the call does nothing.
        if (!TextUtils.isEmpty(StartDate.getText().toString()) && !TextUtils.isEmpty(EndDate.getText().toString()) && qjTypeModel != null) {
            //处理日期情况
            String StartTime = StartDate.getText().toString();
            String EndTime = EndDate.getText().toString();
            // Mode 按天 widens a date-only pair to whole days: a start of day D and an end of day D
            // become D 00:00 and D 23:59.
            if (QJModel.getText().equals("按天")) {
                StartTime = StartDate.getText().toString() + " 00:00";
                EndTime = EndDate.getText().toString() + " 23:59";
            }
            int dayOrHours = 0;
            if (QJModel.getText().equals("按天")) {
                dayOrHours = 1;
            } else if (QJModel.getText().equals("按时间范围")) {
                dayOrHours = 2;
            } else if (QJModel.getText().equals("按时间段")) {
                dayOrHours = 3;
            }
            SimpleHUD.showLoadingMessage(this, "载入中...", false);
            // Sends Type 0 and the chosen QJType ID to the same endpoint as initData; the reply
            // updates the counts but leaves the dates as the user picked them.
            String postData = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"UserEmpID\":\"%s\",\"StartTime\":\"%s\",\"EndTime\":\"%s\",\"QJType\":\"%s\",\"Type\":\"0\",\"DayOrHours\":\"%s\"}", empinfo.getTicketID(), empinfo.getEmpID(), UserEmpID, StartTime, EndTime, qjTypeModel.ID, dayOrHours);
            AsyncHttpClientPost.OnHttpResponseHandler onHttpResponseHandler = new AsyncHttpClientPost.OnHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject data) {
                    try {
                        JSONObject obj = data.getJSONObject("data");
                        Days.setText(obj.getString("days"));
                        Hours.setText(obj.getString("hours"));
                        et_Tx.setText(obj.getString("tx"));
                        et_Nj.setText(obj.getString("nj"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    SimpleHUD.dismiss();
                }
            };
            AsyncHttpClientPost.post(this, AsyncHttpApi.KqJiaQinDefaultTime, postData, onHttpResponseHandler);

        }
    }

    /**
     * Validates the form, then posts it, which both creates the request and fetches the approval
     * flows to choose from.
     */
    private void onSubmitClick() {
        // 校验输入
        if (qjTypeModel == null || TextUtils.isEmpty(QJType.getText().toString())) {
            Toast.makeText(this, "请选择请假类型", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(QJModel.getText().toString())) {
            Toast.makeText(this, "请选择请假方式", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(StartDate.getText().toString())) {
            Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(EndDate.getText().toString())) {
            Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(Reason.getText().toString())) {
            Toast.makeText(this, "请填写您的请假理由", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // "按天" keeps dates only; they run from day 00:00 to day 23:59, as in onDateChange.
            Date startDate = sdf.parse(StartDate.getText().toString() + (QJModel.getText().equals("按天") ? " 00:00" : ""));
            Date endDate = sdf.parse(EndDate.getText().toString() + (QJModel.getText().equals("按天") ? " 23:59" : ""));
            // The end must be strictly after the start. In 按天 mode a single day D gives D 00:00 to
            // D 23:59, which passes; two equal times fail. If parsing throws, the catch logs it
            // and submission goes on without this check.
            if (startDate.getTime() >= endDate.getTime()) {
                Toast.makeText(this, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int dayOrHours = 0;
        if (QJModel.getText().equals("按天")) {
            dayOrHours = 1;
        } else if (QJModel.getText().equals("按时间范围")) {
            dayOrHours = 2;
        } else if (QJModel.getText().equals("按时间段")) {
            dayOrHours = 3;
        }

        // 附件
        com.alibaba.fastjson.JSONArray jsarr = new com.alibaba.fastjson.JSONArray();
        for (int i = 0; i < listbs.size(); i++) {
            com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
            String base64 = listbs.get(i);
            // Each entry is named with a fixed prefix plus its index, 0 or 1.
            json.put("name", "请假附件" + i);
            json.put("base64", base64);
            jsarr.add(json);
        }

        // JSONObject.quote adds the surrounding quotes itself, and the fastjson array prints as
        // JSON text, so neither placeholder is wrapped in quotes. SourceID is 0 on the first
        // submit and the id from the previous reply after that.
        SimpleHUD.showLoadingMessage(this, "载入中...", false);
        // 理由为用户输入，需转义后再拼入JSON
        String postData = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"UserEmpID\":\"%s\",\"StartDate\":\"%s\",\"EndDate\":\"%s\",\"Reason\":%s,\"Days\":\"%s\",\"Hours\":\"%s\",\"QJType\":\"%s\"," +
                "\"FlowName\":\"请假流程\",\"SourceID\":\"%s\",\"DayOrHours\":\"%s\",\"Files\":%s}", empinfo.getTicketID(), empinfo.getEmpID(), UserEmpID, StartDate.getText().toString(), EndDate.getText().toString(), JSONObject.quote(Reason.getText().toString()), Days.getText().toString(), Hours.getText().toString(), qjTypeModel.ID, SourceID, dayOrHours, jsarr);
        AsyncHttpClientPost.OnHttpResponseHandler onHttpResponseHandler = new AsyncHttpClientPost.OnHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // The reply's soureceid replaces SourceID first, so finishClick and
                    // onSubmitFlow use it even if the parsing below fails.
                    SourceID = data.getInt("soureceid");
                    /**
                     * 返回msg字段时提示该消息
                     */
                    if (data.has("msg")){
                        Toast.makeText(JqQinCreateActivity.this, data.getString("msg"), Toast.LENGTH_SHORT).show();
                        /**
                         * 创建成功后跳到列表并关闭本界面
                         */
                        if (SourceID>0){
                            Intent intent = new Intent(JqQinCreateActivity.this, JiaQinListActivity.class);
                            intent.putExtra("UserEmpID",UserEmpID);
                            startActivity(intent);
                            finish();
                        }
                    }else{
                        // Without msg, data is a list of flow templates, each with its own
                        // approver list, and they are shown in a picker.
                        List<FlowTemplate> templates = new ArrayList<>();
                        JSONArray array = data.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            FlowTemplate template = new FlowTemplate();

                            JSONObject obj = array.getJSONObject(i);
                            template.Name = obj.getString("name");
                            template.TemplateID = obj.getString("templateid");

                            JSONArray empArray = obj.getJSONArray("emps");
                            for (int n = 0; n < empArray.length(); n++) {
                                JSONObject emp = empArray.getJSONObject(n);

                                FlowEmpInfo model = new FlowEmpInfo();
                                model.Name = emp.getString("name");
                                model.EmpID = emp.getString("empid");
                                model.Gonghao = emp.getString("gonghao");
                                template.Emps.add(model);
                            }
                            templates.add(template);
                        }
                        PickFlowDialog pickDialog = new PickFlowDialog(JqQinCreateActivity.this);
                        pickDialog.setData(templates);
                        pickDialog.setOnPickFlowDialogClickListener(new PickFlowDialog.OnPickFlowDialogClickListener() {
                            @Override
                            public void onButtonClick(String templateID, List<FlowEmpInfo> emps) {
                                // The picked template ID and approvers go to onSubmitFlow together
                                // with the SourceID stored above.
                                onSubmitFlow(templateID, emps);
                            }
                        });
                        pickDialog.show();
                        DialogUnit.setBottomDialog(pickDialog);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                SimpleHUD.dismiss();
            }
        };
        AsyncHttpClientPost.post(this, AsyncHttpApi.GetFlowListForEmp, postData, onHttpResponseHandler);

    }

    /**
     * Starts the approval flow for the current SourceID with the chosen template and approvers.
     */
    private void onSubmitFlow(String TemplateID, List<FlowEmpInfo> empInfos) {
        SimpleHUD.showLoadingMessage(this, "载入中...", false);

        List<String> Emps = new ArrayList<>();
        List<String> EmpNames = new ArrayList<>();
        // Two parallel lists keep the IDs and the names in the same order, and each list is joined
        // with commas.
        for (FlowEmpInfo model : empInfos) {
            Emps.add(model.EmpID);
            EmpNames.add(model.Name);
        }

        String postData = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"SourceID\":\"%s\",\"TemplateID\":\"%s\",\"EmpIDs\":\"%s\",\"EmpNames\":\"%s\"}", empinfo.getTicketID(), empinfo.getEmpID(), SourceID, TemplateID, StringUtil.convertListToString(Emps, ','), StringUtil.convertListToString(EmpNames, ','));
        AsyncHttpClientPost.OnHttpResponseHandler onHttpResponseHandler = new AsyncHttpClientPost.OnHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject data) {
                // The list opens only after the success HUD closes. finish() is called here
                // directly, not finishClick, so no FlowCallback is sent for this SourceID.
                SimpleHUD.showSuccessMessage(JqQinCreateActivity.this, "提交成功", new SimpleHUD.OnHunCloseListener() {
                    @Override
                    public void onDismiss() {
                        Intent intent = new Intent(JqQinCreateActivity.this, JiaQinListActivity.class);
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
        };
        AsyncHttpClientPost.post(this, AsyncHttpApi.SubmitFlow, postData, onHttpResponseHandler);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through finishClick; when SourceID is non-zero, the screen
        // closes only after FlowCallback succeeds.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishClick(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored for both request codes.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == ResultCode.CHOSEPEOPLE) {
            // Reports any pending SourceID without closing the screen. The new UserEmpID and name
            // apply right away, while SourceID returns to 0 only when that callback succeeds.
            finishClick(false);
            // EmpID comes back as a string and must parse as an int.
            UserEmpID = Integer.parseInt(data.getStringExtra("EmpID"));
            Name.setText(data.getStringExtra("Name"));
        }
        // The photo is read from the static ResultCode.base64String, not from the result intent.
        if (requestCode == ResultCode.TAKE_PHOTO && ResultCode.base64String != null) {
            imageBase64String = ResultCode.base64String;
            configImage();
        }
    }

    private void configImage() {
        // The base64 is decoded only to build a thumbnail; listbs keeps the original string, so
        // the full image is what gets submitted.
        byte[] decodedString = Base64.decode(imageBase64String, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        bitmap = changeBitmapSize(bitmap);
        listbs.add(imageBase64String);
        ImageView imageView = new ImageView(mContext);
        imageView.setImageBitmap(bitmap);
        imageView.setMaxHeight(60);
        imageView.setMaxWidth(60);
        // Each thumbnail fills the row width at a height of 120, with a left margin of 15.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120);
        layoutParams.setMargins(15, 0, 0, 0);
        imageView.setLayoutParams(layoutParams);
        ll_pic.addView(imageView);

    }

    /**
     * Scales width and height separately to 120. A 480×640 photo gets factors 0.25 and 0.1875 and
     * comes out about 120×120, so the aspect ratio is not kept.
     */
    private Bitmap changeBitmapSize(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Log.e("width", "width:" + width);
        Log.e("height", "height:" + height);
        int newWidth = 120;
        int newHeight = 120;
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // Filtering is turned on so the downscaled thumbnail is smoothed.
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        newWidth = newbm.getWidth();
        newHeight = newbm.getHeight();
        Log.e("newWidth", "newWidth" + newWidth);
        Log.e("newHeight", "newHeight" + newHeight);
        return newbm;
    }


    //finish前回调接口
    private void finishClick(boolean isFinsh) {
        // With no pending SourceID nothing is sent: an isFinsh of true closes the screen at once,
        // and false just returns.
        if (SourceID == 0) {
            if (isFinsh) {
                finish();
            }
            return;
        }

        SimpleHUD.showLoadingMessage(this, "载入中...", false);
        // Sends the same FlowName, 请假流程, as the submit request.
        String postData = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"FlowName\":\"%s\",\"SourceID\":\"%s\"}", empinfo.getTicketID(), empinfo.getEmpID(), "请假流程", SourceID);
        AsyncHttpClientPost.OnHttpResponseHandler onHttpResponseHandler = new AsyncHttpClientPost.OnHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject data) {
                // Success clears SourceID, so a later call sends nothing. If the callback fails,
                // SourceID stays set and the screen stays open.
                SourceID = 0;
                if (isFinsh) {
                    finish();
                }
            }

            @Override
            public void onFinish() {
                SimpleHUD.dismiss();
            }
        };
        AsyncHttpClientPost.post(this, AsyncHttpApi.FlowCallback, postData, onHttpResponseHandler);
    }
}
