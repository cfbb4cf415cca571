/*
 * Shows one approval-flow record and lets the current approver act on it. Intent extras fill the
 * header fields, and initData posts the ticket, employee and FIndex to load the check history into
 * the list adapter and the image strip. The back, back-to-applicant and disagree buttons go
 * straight to onFlowClick. Agree first calls GetNextFlowPerson and may pick a next approver before
 * reaching onFlowClick. onFlowClick stores CheckType, takes a remark in a FlowDialog and asks for
 * confirmation. onSubmitFlowClick then posts the decision and finishes with RESULT_OK.
 */
package flow;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;
import base.BaseImplements;

import com.alibaba.fastjson.JSON;

import flow.adapter.CheckInfoAdapter;
import flow.model.CheckInfo;
import flow.model.QJTypeModel;

import http.AsyncHttpApi;
import http.AsyncHttpClientPost;

import java.util.ArrayList;
import java.util.List;

import net.e7hr.www.E7HRS.R;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.alert.ActionDialog;
import tools.alert.AlertIOSDialog;
import tools.alert.DialogUnit;
import tools.alert.FlowDialog;
import tools.alert.OnDialogClickListener;
import tools.hud.SimpleHUD;
import tools.image.ImageLoader;

import yuan.imageUrlBean;

public class FlowCheckInfoActivity extends BaseActivity implements BaseImplements {

    /**
     * This activity, kept as the Context for building and loading the image views in intimage.
     */
    private FlowCheckInfoActivity mContext;
    //审核类型(2同意、3不同意、4回退至上一步、6回退至申请人)
    private int CheckType = -1;
    private ListView listview;
    private TextView StartDate, EndDate, Hours, QJType, Reason, EmpName, FlowNum;
    private TextView ZhuanWeiTiaoXiu, StartDateTitle, EndDateTitle;
    private ViewGroup HoursLayout;

    private TextView FallbackToEmp;//回退到申请人
    private TextView Fallback;//回退
    private TextView Disagree;//不同意
    private TextView Agree;//同意

    private CheckInfoAdapter adapter;
    /**
     * Candidate next approvers from GetNextFlowPerson, in server order; their indices match the
     * ActionDialog buttons, so a button's index picks the same person.
     */
    private List<QJTypeModel> persons;
    private TextView DeptName;
    private TextView GangWei;
    /**
     * Flow id from the intent, sent as FIndex when loading data and as FlowID when submitting.
     */
    private String FIndex;
    /**
     * Only the value "补卡申请" changes the layout, in initViews.
     */
    private String FlowName;
    private LinearLayout ll_pic;
    /**
     * Image beans gathered from every check record's Files; intimage redraws ll_pic from this
     * list.
     */
    ArrayList<imageUrlBean> listimage = new ArrayList<imageUrlBean>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flow_checkinfo_layout);
        mContext = this;
        initBackLayout();
        initViews();
        initListener();
        initData();
    }

    @Override
    public void initViews() {
        listview = findViewById(R.id.listview);
        StartDate = findViewById(R.id.StartDate);
        EndDate = findViewById(R.id.EndDate);
        Hours = findViewById(R.id.Hours);
        QJType = findViewById(R.id.QJType);
        Reason = findViewById(R.id.Reason);
        EmpName = findViewById(R.id.EmpName);
        FlowNum = findViewById(R.id.FlowNum);
        ZhuanWeiTiaoXiu = findViewById(R.id.ZhuanWeiTiaoXiu);
        StartDateTitle = findViewById(R.id.StartDateTitle);
        EndDateTitle = findViewById(R.id.EndDateTitle);
        HoursLayout = findViewById(R.id.HoursLayout);
        FallbackToEmp = findViewById(R.id.FallbackToEmp);
        Fallback = findViewById(R.id.Fallback);
        Disagree = findViewById(R.id.Disagree);
        Agree = findViewById(R.id.Agree);
        DeptName = findViewById(R.id.DeptName);
        GangWei = findViewById(R.id.GangWei);

        adapter = new CheckInfoAdapter(this);
        listview.setAdapter(adapter);

        FIndex = getIntent().getStringExtra("FIndex");
        FlowName = getIntent().getStringExtra("FlowName");
        EmpName.setText(getIntent().getStringExtra("EmpName"));
        DeptName.setText(getIntent().getStringExtra("DeptName"));
        GangWei.setText(getIntent().getStringExtra("GangWei"));
        FlowNum.setText(getIntent().getStringExtra("FlowNum"));
        StartDate.setText(getIntent().getStringExtra("StartDate"));
        EndDate.setText(getIntent().getStringExtra("EndDate"));
        QJType.setText(getIntent().getStringExtra("JQType"));
        Reason.setText(getIntent().getStringExtra("Reason"));
        // Days and Hours extras are joined into one line, e.g. "2" and "16" give "2天，合计16小时"; a
        // missing extra shows as "null".
        Hours.setText(getIntent().getStringExtra("Days") + "天，合计" + getIntent().getStringExtra("Hours") + "小时");
        // A card-replacement request has a single time, so the hours row and end date are hidden
        // and the start title is relabelled.
        if (FlowName.equals("补卡申请")){
            HoursLayout.setVisibility(View.GONE);
            EndDateTitle.setVisibility(View.GONE);
            EndDate.setVisibility(View.GONE);
            StartDateTitle.setText("补卡时间");
        }
        // Only "1" shows the ZhuanWeiTiaoXiu label; any other value hides it.
        if (getIntent().getStringExtra("ZhuanWeiTiaoXiu").equals("1")) {
            ZhuanWeiTiaoXiu.setVisibility(View.VISIBLE);
        } else {
            ZhuanWeiTiaoXiu.setVisibility(View.GONE);
        }
        // Must be set before the initData callback calls intimage.
        ll_pic = findViewById(R.id.ll_pic);
    }

    @Override
    public void initListener() {
        FallbackToEmp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回退申请人
                onFlowClick(6, null);
            }
        });

        Fallback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回退上一步
                onFlowClick(4, null);
            }
        });

        Disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //不同意
                onFlowClick(3, null);
            }
        });

        Agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //同意
                GetNextFlowPerson();
            }
        });
    }

    @Override
    public void initData() {
        SimpleHUD.showLoadingMessage(this, "载入中...", false);
        // The request body is JSON built by hand from the inherited empinfo's ticket and employee
        // id plus this flow's FIndex.
        String para = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"FIndex\":\"%s\"}", empinfo.getTicketID(), empinfo.getEmpID(), FIndex);
        AsyncHttpClientPost.post(this, AsyncHttpApi.GetFlowCheckInfoList, para, new AsyncHttpClientPost.OnHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // If a record lacks any of these keys, getString throws and the catch below
                    // skips adapter.setCheckInfo, so the list stays empty.
                    JSONArray array = data.getJSONArray("data");
                    List<CheckInfo> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        CheckInfo obj = new CheckInfo();
                        obj.FlowStatusName = json.getString("FlowStatusName");
                        obj.CurStepNOName = json.getString("CurStepNOName");
                        obj.EmpName = json.getString("EmpName");
                        obj.Remark = json.getString("Remark");
                        obj.EmpUrl = json.getString("EmpUrl");
                        obj.CheckDate = json.getString("CheckDate");

                        // "Files" holds a JSON array string of image beans; an empty or null value
                        // parses to null and adds none. The row is redrawn after each record, so
                        // after the loop it shows every record's images.
                        List<imageUrlBean> files = JSON.parseArray(json.getString("Files"), imageUrlBean.class);
                        if (files != null) {
                            listimage.addAll(files);
                        }
                        intimage();
                        list.add(obj);
                    }
                    // The adapter gets the whole list once, after all records have parsed.
                    adapter.setCheckInfo(list);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                SimpleHUD.dismiss();
            }
        });
    }
    /**
     * Adds one ImageView per bean in listimage order, each 120 px tall with wrap-content width and
     * a 15 px left margin, loaded with the card background drawable as placeholder.
     */
    private void intimage() {
        // 每次重建全部图片，避免重复添加
        ll_pic.removeAllViews();
        for (int i = 0; i < listimage.size(); i++) {
            final imageUrlBean bean = listimage.get(i);
            final ImageView imageView = new ImageView(mContext);
            imageView.setMaxHeight(60);//高度
            imageView.setMaxWidth(60);//宽度
            Log.e("response", bean.getUrl());
            ImageLoader.ImageRoundLoader(mContext, bean.getUrl(), imageView, 10, R.drawable.headimgurl_card_black_background);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 120);
            layoutParams.setMargins(15, 0, 0, 0);
            imageView.setLayoutParams(layoutParams);
            ll_pic.addView(imageView);
        }
    }
    /**
     * The code goes into the CheckType field, which the nested listeners read later; nextPer is
     * captured and passed through to the submit.
     */
    private void onFlowClick(int checkType, QJTypeModel nextPer) {
        CheckType = checkType;
        FlowDialog dialog = new FlowDialog(this);
        // The dialog title follows the code; any other code leaves the title unset.
        if (CheckType == 6) {
            dialog.setText("回退申请人");
        } else if (CheckType == 4) {
            dialog.setText("回退上一步");
        } else if (CheckType == 3) {
            dialog.setText("不同意");
        } else if (CheckType == 2) {
            dialog.setText("同意");
        }
        dialog.setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void onButtonClick(int which, Object value) {
                String content = "";
                if (CheckType == 6) {
                    content = "亲，确定回退该笔单据至申请人？";
                } else if (CheckType == 4) {
                    content = "亲，确定回退该笔单据至上一步？";
                } else if (CheckType == 3) {
                    content = "亲，确定不同意该笔单据？";
                } else if (CheckType == 2) {
                    content = "亲，确定同意该笔单据？";
                }
                AlertIOSDialog iosDialog = new AlertIOSDialog(FlowCheckInfoActivity.this, R.style.FadeAlert);
                iosDialog.setTitles(content);
                iosDialog.setOnIOSDialogClickListener(new AlertIOSDialog.OnIOSDialogClickListener() {
                    @Override
                    public void onButtonClick(int which) {
                        iosDialog.dismiss();
                        // Only button 1 submits; any other button just closes the confirmation.
                        if (which == 1) {
                            onSubmitFlowClick(CheckType, value.toString(), nextPer);
                        }
                    }
                });
                iosDialog.show();
                DialogUnit.setDialog(iosDialog);
            }
        });
        dialog.show();
        DialogUnit.setBottomDialog(dialog);
    }

    /**
     * Sends the decision code, the flow id and the remark, plus the chosen next approver when per
     * is not null.
     */
    private void onSubmitFlowClick(int checkType, String msg, QJTypeModel per) {
        //审核流程
        SimpleHUD.showLoadingMessage(this, "审批中...", false);
        // 审批意见需转义后再拼入JSON
        String remark = JSONObject.quote(msg);
        // quote wraps the text in quotes and escapes it, and stripping the ends leaves the escaped
        // body, e.g. a"b becomes "a\"b" and then a\"b, so it fits inside the quoted Remark field.
        remark = remark.substring(1, remark.length() - 1);
        String para = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"CheckType\":\"%s\",\"FlowID\":\"%s\",\"Remark\":\"%s\"}", empinfo.getTicketID(), empinfo.getEmpID(), checkType, FIndex, remark);
        // With a chosen approver, the body adds zdEmpId and zdEmpName from per.ID and per.Name.
        if (per != null) {
            //给某人审核
            para = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"CheckType\":\"%s\",\"FlowID\":\"%s\",\"Remark\":\"%s\",\"zdEmpId\":\"%s\",\"zdEmpName\":\"%s\"}", empinfo.getTicketID(), empinfo.getEmpID(), checkType, FIndex, remark, per.ID, per.Name);
        }
        AsyncHttpClientPost.post(this, AsyncHttpApi.SubmitFlowCheckInfo, para, new AsyncHttpClientPost.OnHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject data) {
                SimpleHUD.showSuccessMessage(FlowCheckInfoActivity.this, "审批完成", new SimpleHUD.OnHunCloseListener() {
                    @Override
                    public void onDismiss() {
                        // Hands the launching intent back with RESULT_OK once the success HUD
                        // closes, then leaves the screen.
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
     * 选择同意时，获取下一位审核人
     */
    private void GetNextFlowPerson() {
        SimpleHUD.showLoadingMessage(this, "载入中...", false);
        String para = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"FIndex\":\"%s\"}", empinfo.getTicketID(), empinfo.getEmpID(), FIndex);
        // postCallBank is used because its handler also has onError, which still lets the approver
        // agree when the lookup fails.
        AsyncHttpClientPost.postCallBank(this, AsyncHttpApi.GetNextFlowPerson, para, new AsyncHttpClientPost.OnHttpCallBackResponseHandler() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    int success = data.getInt("success");
                    // success 1 means data is an array of candidates; otherwise data is an object
                    // whose msg is shown as a toast and nothing is submitted.
                    if (success == 1) {
                        JSONArray array = data.getJSONArray("data");
                        if (array.length() == 0) {
                            //无可选审核人，直接同意
                            onFlowClick(2, null);
                            return;
                        }

                        // Rebuilt on each press of Agree, so the dialog's indices always match the
                        // latest response.
                        persons = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject json = array.getJSONObject(i);
                            QJTypeModel model = new QJTypeModel();
                            model.ID = json.getString("EmpId");
                            model.Name = json.getString("Name");
                            persons.add(model);
                        }

                        List<ActionDialog.buttonInfo> list = new ArrayList<>();
                        for (QJTypeModel per : persons) {
                            ActionDialog.buttonInfo info = new ActionDialog.buttonInfo();
                            info.title = per.Name;
                            list.add(info);
                        }
                        ActionDialog dialog = new ActionDialog(FlowCheckInfoActivity.this, R.style.VersionAlert);
                        dialog.setButton(list);
                        dialog.setOnDialogClickListener(new ActionDialog.OnDialogClickListener() {
                            @Override
                            public void onButtonClick(int which) {
                                // which indexes the button list, built in the same order as
                                // persons, so it selects that person as zdEmp.
                                onFlowClick(2, persons.get(which));
                            }
                        });
                        dialog.show();
                        DialogUnit.setBottomDialog(dialog);
                    } else {
                        JSONObject json = data.getJSONObject("data");
                        Toast.makeText(FlowCheckInfoActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError() {
                //获取失败时直接同意
                onFlowClick(2, null);
            }

            @Override
            public void onFinish() {
                SimpleHUD.dismiss();
            }
        });
    }
}
