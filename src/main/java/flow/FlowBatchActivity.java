/*
 * Shows the approval items for the date range passed in the launching intent, lets the user check
 * some or all of them, and submits one chosen action for all checked items together. Pulling the
 * refresh layout posts a GetFlowInfo request and replaces the adapter's list with the parsed rows.
 * Submitting moves through three steps: an action sheet built from arrL, then a FlowDialog whose
 * value becomes the remark, then a confirmation dialog, before SubmitFlowCheckInfo is posted. The
 * fields sList and actionModel carry the checked item IDs and the chosen action across these
 * callbacks. A successful submit returns RESULT_OK and closes the screen.
 */
package flow;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity;
import base.BaseImplements;

import flow.adapter.FlowBatchAdapter;
import flow.model.FlowInfo;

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
import tools.refreshlayout.BGAMoocStyleRefreshViewHolder;
import tools.refreshlayout.BGARefreshLayout;
import tools.util.StringUtil;

/**
 * Also acts as the refresh layout's delegate, so pull-to-refresh events call back into this class.
 */
public class FlowBatchActivity extends BaseActivity implements BaseImplements, BGARefreshLayout.BGARefreshLayoutDelegate {


    private BGARefreshLayout mRefreshLayout;
    private ListView listview;
    private FlowBatchAdapter adapter;

    private ViewGroup checked_layout;
    private ImageView checked;
    private TextView checkStr;
    private TextView submit;
    private TextView dateRange;
    /**
     * Both dates come from intent extras; they label the range and go into every GetFlowInfo
     * request.
     */
    private String StartDate;
    private String EndDate;
    /**
     * The four action buttons, in the order the action sheet shows them, so a clicked button index
     * maps straight to its entry.
     */
    private List<ActionDialog.buttonInfo> arrL;
    /**
     * FIndex values of the rows that were checked when submit was last tapped; these are sent as
     * FlowID.
     */
    private List<String> sList;
    /**
     * The action picked in the sheet; the later dialog callbacks and onSubmitFlowClick read it to
     * choose texts and CheckType.
     */
    private ActionDialog.buttonInfo actionModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flow_batch_layout);
        initBackLayout();
        // arrL must exist before any submit click, because onSubmitClick hands it to the action
        // sheet.
        initActionDialog();
        // Views and the adapter are created before initListener attaches listeners to them, and
        // initData runs last because it starts a load that fills the adapter.
        initViews();
        initListener();
        initData();
    }

    @Override
    public void initViews() {
        mRefreshLayout = (BGARefreshLayout) findViewById(R.id.listview_refresh);
        listview  = (ListView) findViewById(R.id.listview);
        dateRange = (TextView) findViewById(R.id.dateRange);

        checked_layout = (ViewGroup) findViewById(R.id.checked_layout);
        checked  = (ImageView) findViewById(R.id.checked);
        checkStr = (TextView)  findViewById(R.id.checkStr);
        submit = (TextView)  findViewById(R.id.submit);

        // The adapter gets empinfo along with the activity.
        adapter = new FlowBatchAdapter(FlowBatchActivity.this, empinfo);
        listview.setAdapter(adapter);

        StartDate = getIntent().getStringExtra("StartDate");
        EndDate = getIntent().getStringExtra("EndDate");
        // Shows the range as the start and end strings joined by a tilde, e.g. "A~B".
        dateRange.setText(StartDate+"~"+EndDate);
    }

    @Override
    public void initListener() {
        mRefreshLayout.setDelegate(this);
        BGAMoocStyleRefreshViewHolder moocStyleRefreshViewHolder = new BGAMoocStyleRefreshViewHolder(this, true);
        moocStyleRefreshViewHolder.setUltimateColor(R.color.custom_imoocstyle);
        moocStyleRefreshViewHolder.setOriginalImage(R.drawable.yzt_gray_logo);
        moocStyleRefreshViewHolder.setSpringDistanceScale(0.2f);
        moocStyleRefreshViewHolder.setLoadingMoreText("正在加载更多");
        mRefreshLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);

        // Runs on each row checkbox click with the whole list and keeps the footer toggle in step
        // with it.
        adapter.setOnCheckBoxClickListener(new FlowBatchAdapter.OnCheckBoxClickListener() {
            @Override
            public void onClick(List<FlowInfo> sList) {
                int num = 0;
                for(FlowInfo info : sList){
                    if(info.checked)
                        num++;
                }
                // The all-checked case is tested first. With 5 rows and 2 checked, the label
                // becomes "已选(2)" with the unselected icon. With an empty list, 0 equals the size,
                // so this branch wins and the label reads "反选".
                if(num == sList.size()){//反选
                    checked.setImageResource(R.drawable.ic_select_tea_meet_selected);
                    checkStr.setText("反选");
                }else if(num == 0){//全选
                    checked.setImageResource(R.drawable.ic_item_normal);
                    checkStr.setText("全选");
                }else{//已选
                    checked.setImageResource(R.drawable.ic_item_normal);
                    checkStr.setText("已选("+num+")");
                }
            }
        });

        // The footer toggle decides from its current label. "反选" clears every row. Any other
        // label, "全选" or "已选(n)", checks every row.
        checked_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<FlowInfo> sList = adapter.getList();
                if(checkStr.getText().equals("反选")){//反选
                    checked.setImageResource(R.drawable.ic_item_normal);
                    checkStr.setText("全选");
                    for(FlowInfo info : sList){
                        info.checked = false;
                    }
                    // Flags are changed on the adapter's own FlowInfo objects, so the list must be
                    // redrawn to show the new checkbox states.
                    adapter.notifyDataSetChanged();
                }else{//全选
                    checked.setImageResource(R.drawable.ic_select_tea_meet_selected);
                    checkStr.setText("反选");
                    for(FlowInfo info : sList){
                        info.checked = true;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClick();
            }
        });
    }

    @Override
    public void initData() {
        // Starts the refresh animation, and the layout's delegate callback below does the actual
        // load, so the first load and later pulls share one path.
        mRefreshLayout.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Builds the request body by formatting values into a JSON template, with FlowType fixed
        // at "1".
        String params = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"StartDate\":\"%s\",\"EndDate\":\"%s\",\"FlowType\":\"1\"}", empinfo.getTicketID(), empinfo.getEmpID(), StartDate, EndDate);
        AsyncHttpClientPost.post(FlowBatchActivity.this,
                AsyncHttpApi.GetFlowInfo,
                params, new AsyncHttpClientPost.OnHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // getJSONArray and getString throw when a key is missing, so one
                            // incomplete row sends control to the catch and the adapter keeps its
                            // old list.
                            JSONArray data = response.getJSONArray("data");
                            List<FlowInfo> slist = new ArrayList<FlowInfo>();
                            for(int i = 0 ; i < data.length(); i++){
                                JSONObject ob = data.getJSONObject(i);
                                FlowInfo information = new FlowInfo();
                                information.JQTypeName = ob.getString("JQTypeName");
                                information.GangWei = ob.getString("GangWei");
                                information.EmpName = ob.getString("EmpName");
                                information.Reason = ob.getString("Reason");
                                information.FlowNum = ob.getString("FlowNum");
                                information.StartDateTime = ob.getString("StartDateTime");
                                information.EndDateTime = ob.getString("EndDateTime");
                                information.EmpPhoto = ob.getString("EmpPhoto");
                                information.FlowName = ob.getString("FlowName");
                                information.DeptName = ob.getString("DeptName");
                                information.Days = ob.getString("Days");
                                information.Hours = ob.getString("Hours");
                                information.FIndex = ob.getString("FIndex");
                                information.FlowStatusName = ob.getString("FlowStatusName");
                                information.ZhuanWeiTiaoXiu = ob.getString("ZhuanWeiTiaoXiu");
                                slist.add(information);
                            }
                            // Replaces the adapter's data with the freshly parsed rows instead of
                            // appending them.
                            adapter.setFlowInfo(slist);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Ends the refresh state started by beginRefreshing so the spinner stops
                        // and another pull can start.
                        mRefreshLayout.endRefreshing();
                    }
                });
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines load-more, so data is only ever reloaded as a whole by a
        // refresh.
        return false;
    }

    private void initActionDialog(){
        arrL = new ArrayList<ActionDialog.buttonInfo>();
        // Index i fixes each button's position; onSubmitClick relies on this order when it maps a
        // clicked index back into arrL.
        for(int i=0; i < 4; i++){
            ActionDialog.buttonInfo info = new ActionDialog.buttonInfo();
            if(i == 0)//同意
                info.title = "同意";
            else if(i == 1)//不同意
                info.title = "不同意";
            else if(i == 2)//回退上一步
                info.title = "回退上一步";
            else if(i == 3)//回退申请人
                info.title = "回退申请人";
            arrL.add(info);
        }
    }

    private void onSubmitClick(){
        // Rebuilt from the adapter on every click, so it reflects the checkboxes at that moment.
        sList = new ArrayList<String>();
        for (FlowInfo info : adapter.getList()){
            if(info.checked) {
                sList.add(info.FIndex);
            }
        }
        // With nothing checked, no dialog opens and nothing is sent.
        if(sList.size() <= 0)
            return;
        final ActionDialog dialog = new ActionDialog(FlowBatchActivity.this, R.style.VersionAlert);
        dialog.setButton(arrL);
        dialog.setOnDialogClickListener(new ActionDialog.OnDialogClickListener() {
            @Override
            public void onButtonClick(int button) {
                // The clicked button index is used directly as the position in arrL.
                ActionDialog.buttonInfo info = arrL.get(button);
                onSubmitWidthInfo(info);
            }
        });
        dialog.show();
        DialogUnit.setBottomDialog(dialog);
    }

    private void onSubmitWidthInfo(ActionDialog.buttonInfo info){
        // Stored in a field because the nested dialog callbacks and onSubmitFlowClick run later
        // and need the chosen action.
        actionModel = info;
        final FlowDialog dialog = new FlowDialog(FlowBatchActivity.this);
        // The FlowDialog text matches the chosen action title. A title outside the four known ones
        // leaves the text unset.
        if(actionModel.title.equals("回退申请人")){
            dialog.setText("回退申请人");
        }else if(actionModel.title.equals("回退上一步")){
            dialog.setText("回退上一步");
        }else if(actionModel.title.equals("不同意")){
            dialog.setText("不同意");
        }else if(actionModel.title.equals("同意")){
            dialog.setText("同意");
        }
        dialog.setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void onButtonClick(int button, final Object value) {
                String titles = "";
                if(actionModel.title.equals("回退申请人")){
                    titles = "亲，确定回退单据至申请人？";
                }else if(actionModel.title.equals("回退上一步")){
                    titles = "亲，确定回退单据至上一步？";
                }else if(actionModel.title.equals("不同意")){
                    titles = "亲，确定不同意审批单据？";
                }else if(actionModel.title.equals("同意")){
                    titles = "亲，确定同意审批单据？";
                }
                final AlertIOSDialog dialog = new AlertIOSDialog(FlowBatchActivity.this, R.style.FadeAlert);
                dialog.setTitles(titles);
                dialog.setOnIOSDialogClickListener(new AlertIOSDialog.OnIOSDialogClickListener() {
                    @Override
                    public void onButtonClick(int button) {
                        dialog.dismiss();
                        // Only button 1 confirms and submits. Every button dismisses the
                        // confirmation first.
                        if(button == 1) {
                            onSubmitFlowClick(value.toString());
                        }
                    }
                });
                dialog.show();
                DialogUnit.setDialog(dialog);
            }
        });
        dialog.show();
        DialogUnit.setBottomDialog(dialog);
    }

    private void onSubmitFlowClick(String remark){
        // The loading message stays up until onFinish dismisses it.
        SimpleHUD.showLoadingMessage(FlowBatchActivity.this, "审批中...", false);
        // Maps the action title to the code sent as CheckType: 同意 gives 2, 不同意 gives 3, 回退上一步
        // gives 4 and 回退申请人 gives 6. Any other title leaves it at 0.
        int CheckType = 0;
        if(actionModel.title.equals("回退申请人")){
            CheckType = 6;
        }else if(actionModel.title.equals("回退上一步")){
            CheckType = 4;
        }else if(actionModel.title.equals("不同意")){
            CheckType = 3;
        }else if(actionModel.title.equals("同意")){
            CheckType = 2;
        }

        // the remark is user text, so it is quoted and escaped as a JSON string
        final String params = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"CheckType\":\"%s\",\"FlowID\":\"%s\",\"Remark\":%s}", empinfo.getTicketID(), empinfo.getEmpID(), CheckType, StringUtil.convertListToString(sList,','), JSONObject.quote(remark));
        // FlowID is the checked FIndex list joined by StringUtil with a comma, so one request
        // covers every selected item.
        AsyncHttpClientPost.post(FlowBatchActivity.this, AsyncHttpApi.SubmitFlowCheckInfo,
                params, new AsyncHttpClientPost.OnHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        SimpleHUD.showSuccessMessage(FlowBatchActivity.this, "审批完成", new SimpleHUD.OnHunCloseListener() {
                            @Override
                            public void onDismiss() {
                                // The success message's close callback returns RESULT_OK with the
                                // launching intent and closes the screen, so the caller learns
                                // that items changed.
                                setResult(Activity.RESULT_OK, getIntent());
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                        // Removes the loading message shown before the request.
                        SimpleHUD.dismiss();
                    }
                });
    }
}
