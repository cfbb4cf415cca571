/*
 * Filters the department lists that EmpDataActivity published in ResultCode.empDatas as the user
 * types. It acts on a chosen employee the same way the list screen does for the same
 * "fromActivity" mode. Each text change rescans every department for employees whose name or
 * Gonghao contains the typed text, ignoring case, and switches between the result list and a help
 * layout. Cancel, Back and picks in the attendance modes all end through finishClick, which hides
 * the keyboard, clears the shared list and reports RESULT_CANCELED. Only a "ChosePeople" pick
 * returns RESULT_OK with EmpID and Name.
 */
package empinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import base.BaseActivity;
import base.BaseImplements;

import database.ResultCode;

import empinfo.adapter.EmpDataSearchAdapter;
import empinfo.model.DeptData;
import empinfo.model.EmpData;

import java.util.ArrayList;
import java.util.List;

import kaoqin.KqDataErrorMasterActivity;
import kaoqin.KqDataMasterActivity;
import kaoqin.KqJlMasterActivity;
import kaoqin.KqMonthDataMasterActivity;

import net.e7hr.www.E7HRS.R;

public class EmpDataSearchActivity extends BaseActivity implements BaseImplements {

    private ListView listview;
    private ViewGroup helpLayout;
    private TextView cancel;
    private EditText search_edit;
    private EmpDataSearchAdapter adapter;
    /**
     * Forwarded by EmpDataActivity. The mode names compared below must match the ones used there.
     */
    private String fromActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empdata_search_layout);
        fromActivity = getIntent().getStringExtra("fromActivity");
        initViews();
        initListener();
        initData();
    }

    @Override
    public void initViews() {
        listview = (ListView) findViewById(R.id.listview);
        helpLayout = (ViewGroup) findViewById(R.id.help_layout);
        cancel = (TextView) findViewById(R.id.cancel);
        search_edit = (EditText) findViewById(R.id.search_edit);
        adapter = new EmpDataSearchAdapter(this);
        listview.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishClick();
            }
        });


        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EmpData empData = adapter.getItem(position);
                if(fromActivity.equals("KqJl")){
                    Intent intent = new Intent(EmpDataSearchActivity.this,KqJlMasterActivity.class);
                    intent.putExtra("EmpID",empData.EmpID);
                    intent.putExtra("Name",empData.Name);
                    startActivity(intent);
                    // finishClick also clears the shared list and sets RESULT_CANCELED. In these modes
                    // the list screen started this one without a request code, so that result is
                    // not acted on.
                    finishClick();
                }else if(fromActivity.equals("KqData")){
                    Intent intent = new Intent(EmpDataSearchActivity.this,KqDataMasterActivity.class);
                    intent.putExtra("EmpID",empData.EmpID);
                    intent.putExtra("Name",empData.Name);
                    startActivity(intent);
                    finishClick();
                }else if(fromActivity.equals("KqDataError")){
                    Intent intent = new Intent(EmpDataSearchActivity.this,KqDataErrorMasterActivity.class);
                    intent.putExtra("EmpID",empData.EmpID);
                    intent.putExtra("Name",empData.Name);
                    startActivity(intent);
                    finishClick();
                }else if(fromActivity.equals("KqMonthData")){
                    Intent intent = new Intent(EmpDataSearchActivity.this,KqMonthDataMasterActivity.class);
                    intent.putExtra("EmpID",empData.EmpID);
                    intent.putExtra("Name",empData.Name);
                    startActivity(intent);
                    finishClick();
                }else if(fromActivity.equals("ChosePeople")){
                    // Reuses the launching intent as the result. EmpDataActivity receives it in
                    // onActivityResult under CHOSEPEOPLE and passes it on unchanged to its own
                    // caller.
                    Intent intent = getIntent();
                    intent.putExtra("EmpID",empData.EmpID);
                    intent.putExtra("Name",empData.Name);

                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard itself because this path does not call finishClick. As a
                    // result, ResultCode.empDatas keeps its list after a pick.
                    imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
                    setResult(RESULT_OK,intent);
                    finish();
                    // Called right after finish so the exit also runs without animation, matching
                    // how the list screen opened this one.
                    overridePendingTransition(0,0);
                }
            }
        });

        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyString = s.toString();
                // Empty text hides the result list and shows the help layout. The adapter keeps
                // its last results but they stay out of view.
                if (!TextUtils.isEmpty(keyString)) {
                    // Every keystroke runs a full scan. Typing "li" and then "lin" scans all
                    // departments twice.
                    onSearchEmpData(keyString);
                }else{
                    listview.setVisibility(View.GONE);
                    helpLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 按姓名或工号（不区分大小写）筛选员工
     */
    private void onSearchEmpData(String key) {
        // Precondition: the list screen must have set this static list before starting this
        // activity, because size() is called on it directly.
        List<DeptData> deptDatas = ResultCode.empDatas;
        ArrayList<EmpData> empDatas = new ArrayList<>();
        for (int i = 0; i < deptDatas.size(); i++) {
            for(EmpData empData : deptDatas.get(i).data){
                // Both sides are lowercased, so key "AB" matches Gonghao "ab-07". Name and Gonghao
                // must be non-null for this test.
                if(empData.Name.toLowerCase().contains(key.toLowerCase()) || empData.Gonghao.toLowerCase().contains(key.toLowerCase())){
                    empDatas.add(empData);
                }
            }
        }
        // With no match, the help layout replaces the list, and the adapter keeps its previous
        // results.
        if(empDatas.size() > 0){
            adapter.setEmpData(empDatas);
            listview.setVisibility(View.VISIBLE);
            helpLayout.setVisibility(View.GONE);
        }else{
            listview.setVisibility(View.GONE);
            helpLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Nothing to load here; all data comes from the shared static list.
     */
    @Override
    public void initData() {

    }

    /**
     * 关闭页面
     */
    private void finishClick(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
        // Releases the shared list on every exit except a "ChosePeople" pick.
        ResultCode.empDatas = null;
        // EmpDataActivity.onActivityResult ignores any result other than RESULT_OK, so this result
        // keeps the list screen open.
        setResult(RESULT_CANCELED,getIntent());
        finish();
        overridePendingTransition(0,0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through finishClick so it also clears the shared list and skips the exit
        // animation. Returning true stops the default back handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finishClick();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
