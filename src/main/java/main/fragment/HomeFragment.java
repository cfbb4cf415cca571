/*
 * Home tab of the main screen: a set of entry areas, each opening another activity, plus badge
 * dots fed by stored notification counters. Init puts the employee record into the arguments
 * bundle, and onCreateView inflates the layout into mRootView. onActivityCreated then looks up the
 * areas, picks which groups are visible from the employee's version and WebCustom values, and
 * attaches click handlers. Every onResume reloads the counters saved under "jpushnotify", sets
 * each dot from them and updates the launcher badge. MainActivity also calls onResume directly
 * after merging server counts.
 */
package main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import base.BaseFragment;
import base.BaseImplements;

import database.Empinfo;
import database.JPushNotify;
import database.ObjectHelper;

import door.OnlineDoor2Activity;
import door.OnlineDoor3Activity;
import door.OnlineDoorActivity;

import empinfo.DeptInfoActivity;
import empinfo.PerManageMainActivity;

import flow.BuKaCreateActivity;
import flow.FlowActivity;
import flow.JiaBanCreateActivity;
import flow.JqQinCreateActivity;
import flow.MyFlowActivity;

import jpush.JPushShortcutBadger;

import kaoqin.GongGaoActivity;
import kaoqin.KqDataActivity;
import kaoqin.KqDataErrorActivity;
import kaoqin.KqDataErrorTjActivity;
import kaoqin.KqJlMainActivity;
import kaoqin.KqMonthDataActivity;

import net.e7hr.www.E7HRS.R;

import qiandao.QinDaoMainActivity;

import wsqm.GongZiActivity;

/**
 * 首页fragment
 */
public class HomeFragment extends BaseFragment implements BaseImplements {
    /**
     * Clickable entry areas; all are assigned in initViews and used by initListener, so both must
     * run in that order.
     */
    private ViewGroup qiandao,kqjl,kqrb,kqyb,kqyc,kqyctj,entranceguard,entranceguard_Layout,entranceguard2,entranceguard3,jiaqin
            ,jiaban,buka,flow,myflow,empPhoto,gonggaoLayout,signBaseLayout,signFlowLayout,signWebCustomLayout,wsqmGongZi;

    private LinearLayout ll_personmanage;


    /**
     * A factory is used instead of constructor arguments because the framework recreates fragments
     * with the no-argument constructor and restores the arguments bundle, so the record stored
     * here under "empinfo" survives a restore.
     */
    public static HomeFragment Init(Empinfo empinfo) {
        HomeFragment fragment = new HomeFragment();
        Bundle mbundle = new Bundle();

        mbundle.putSerializable("empinfo", empinfo);
        fragment.setArguments(mbundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching it here as well would add it a second time.
        mRootView = inflater.inflate(R.layout.home_layout, container, false);// 填充视图布局，注意false
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run before initListener, since the listeners are set on fields that
        // initViews assigns; both need mRootView, which onCreateView has set by now.
        initViews();
        initListener();
    }

    @Override
    public void initViews() {
        qiandao = (ViewGroup)mRootView.findViewById(R.id.qiandao);
        kqjl = (ViewGroup)mRootView.findViewById(R.id.kqjl);
        kqyc = (ViewGroup)mRootView.findViewById(R.id.kqyc);
        kqrb = (ViewGroup)mRootView.findViewById(R.id.kqrb);
        kqyb = (ViewGroup)mRootView.findViewById(R.id.kqyb);
        kqyctj = (ViewGroup)mRootView.findViewById(R.id.kqyctj);
        jiaqin = (ViewGroup)mRootView.findViewById(R.id.jiaqin);
        jiaban = (ViewGroup)mRootView.findViewById(R.id.jiaban);
        buka = (ViewGroup)mRootView.findViewById(R.id.buka);

        flow = (ViewGroup)mRootView.findViewById(R.id.flow);
        myflow = (ViewGroup)mRootView.findViewById(R.id.myflow);
        entranceguard = (ViewGroup)mRootView.findViewById(R.id.entranceguard);
        entranceguard2 = (ViewGroup)mRootView.findViewById(R.id.entranceguard2);
        entranceguard3 = (ViewGroup)mRootView.findViewById(R.id.entranceguard3);
        empPhoto = (ViewGroup)mRootView.findViewById(R.id.empPhoto);
        gonggaoLayout = (ViewGroup)mRootView.findViewById(R.id.gonggaoLayout);
        signBaseLayout = (ViewGroup)mRootView.findViewById(R.id.signBaseLayout);
        signFlowLayout = (ViewGroup)mRootView.findViewById(R.id.signFlowLayout);
        entranceguard_Layout = (ViewGroup)mRootView.findViewById(R.id.entranceguard_Layout);
        signWebCustomLayout = (ViewGroup)mRootView.findViewById(R.id.signWebCustomLayout);
        wsqmGongZi = (ViewGroup)mRootView.findViewById(R.id.wsqmGongZi);

        //选则显示项目
        if(empinfo.getVersion().equals("0"))
        {
            // Version "0" hides all three groups. A value matching none of "0", "1" or "2", such
            // as the "4" for which MainActivity shows its message tab, falls through every branch
            // and keeps the visibility given in the layout file.
            signBaseLayout.setVisibility(View.GONE);
            signFlowLayout.setVisibility(View.GONE);
            entranceguard_Layout.setVisibility(View.GONE);
        }
        else if(empinfo.getVersion().equals("1"))
        {
            //选则设置基本考勤按钮
            signBaseLayout.setVisibility(View.VISIBLE);
            signFlowLayout.setVisibility(View.GONE);
            entranceguard_Layout.setVisibility(View.GONE);
        }
        else if(empinfo.getVersion().equals("2"))
        {
            //选则设置基本考勤、流程和门禁按钮
            signBaseLayout.setVisibility(View.VISIBLE);
            signFlowLayout.setVisibility(View.VISIBLE);
            entranceguard_Layout.setVisibility(View.VISIBLE);
        }


        // A null WebCustom hides the custom group without calling equals; only one exact string,
        // compared case-sensitively, shows it.
        if (empinfo.getWebCustom() != null) {
            if (empinfo.getWebCustom().equals("乌审旗蒙大矿业")) {
                signWebCustomLayout.setVisibility(View.VISIBLE);
            } else
                signWebCustomLayout.setVisibility(View.GONE);

        } else signWebCustomLayout.setVisibility(View.GONE);

        //人员管理入口
        ll_personmanage = (LinearLayout)mRootView.findViewById(R.id.ll_personmanage);
        // The personnel management entry is wired here in initViews rather than in initListener,
        // and unlike the other areas it is looked up as a LinearLayout.
        ll_personmanage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PerManageMainActivity.class);
                startActivity(intent);
            }
        });


    }

    @Override
    public void initListener() {
        // Each handler starts one fixed activity with a bare intent carrying no extras. Areas
        // hidden with GONE keep their handlers but receive no taps while hidden.
        qiandao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getActivity(), QinDaoMainActivity.class);
                startActivity(intent);
            }
        });

        kqjl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getActivity(), KqJlMainActivity.class);
                startActivity(intent);
            }
        });

        kqrb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getActivity(), KqDataActivity.class);
                startActivity(intent);
            }
        });

        kqyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getActivity(), KqDataErrorActivity.class);
                startActivity(intent);
            }
        });


        kqyctj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getActivity(), KqDataErrorTjActivity.class);
                startActivity(intent);
            }
        });

        kqyb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getActivity(), KqMonthDataActivity.class);
                startActivity(intent);
            }
        });

        jiaqin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getActivity(), JqQinCreateActivity.class);
                startActivity(intent);
            }
        });

        jiaban.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getActivity(), JiaBanCreateActivity.class);
                startActivity(intent);
            }
        });

        buka.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getActivity(), BuKaCreateActivity.class);

                startActivity(intent);
            }
        });

        flow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getActivity(), FlowActivity.class);
                startActivity(intent);
            }
        });

        myflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getActivity(), MyFlowActivity.class);
                startActivity(intent);
            }
        });


        entranceguard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getActivity(), OnlineDoorActivity.class);
                startActivity(intent);
            }
        });

        entranceguard2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getActivity(), OnlineDoor2Activity.class);
                startActivity(intent);
            }
        });

        entranceguard3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getActivity(), OnlineDoor3Activity.class);
                startActivity(intent);
            }
        });

        gonggaoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getActivity(), GongGaoActivity.class);
                startActivity(intent);
            }
        });


        wsqmGongZi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(getActivity(), GongZiActivity.class);
                startActivity(intent);
            }
        });

        // ImageManage is checked on every tap, not once at setup. Only the exact string "1" opens
        // DeptInfoActivity; any other value shows a toast saying the user may not change the
        // avatar and should ask an administrator.
        empPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (empinfo.getImageManage().equals("1")) {
                    Intent intent = new Intent(getActivity(), DeptInfoActivity.class);
                    startActivity(intent);
                } else
                    Toast.makeText(getActivity(), "当前用户不允许修改头像，请联系管理员", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Left empty; nothing is loaded here.
     */
    @Override
    public void initData() {

    }

    /**
     * Badges are refreshed only on resume. The hide and show calls in MainActivity's tab switching
     * run no lifecycle callbacks, so returning to this tab alone does not reload the counters. The
     * badge views are looked up from mRootView on each call.
     */
    @Override
    public void onResume() {
        super.onResume();
        JPushNotify jPushNotify= iniJPushNotify(getContext());
        ImageView kqycNotify = (ImageView) mRootView.findViewById(R.id.kqycNotify);
        ImageView flowNotify = (ImageView) mRootView.findViewById(R.id.flowNotify);
        ImageView myflowNotify = (ImageView) mRootView.findViewById(R.id.myflowNotify);
        ImageView gonggaoNotify = (ImageView) mRootView.findViewById(R.id.gonggaoNotify);
        // Each count above 0 shows its dot, and 0 or less hides it; for example, KqYc 5 shows
        // kqycNotify and Flow 0 hides flowNotify.
        if(jPushNotify.getKqYc()>0)
            kqycNotify.setVisibility(View.VISIBLE);
        else
            kqycNotify.setVisibility(View.GONE);
        if(jPushNotify.getFlow()>0)
            flowNotify.setVisibility(View.VISIBLE);
        else
            flowNotify.setVisibility(View.GONE);
        if(jPushNotify.getMyFlow()>0)
            myflowNotify.setVisibility(View.VISIBLE);
        else
            myflowNotify.setVisibility(View.GONE);

        // The announcement icon is never hidden: a positive count switches it to the highlighted
        // image, and otherwise to the normal one.
        if(jPushNotify.getGonggao()>0)
            gonggaoNotify.setImageResource(R.drawable.ic_nav_message_hightlight);
        else
            gonggaoNotify.setImageResource(R.drawable.ic_nav_message_normal);

        // The launcher badge is updated after the dots, from the same context, on every resume.
        JPushShortcutBadger.applyCount(getContext());
    }

    /**
     * Returns the stored counters cast to JPushNotify, or a new object when nothing is stored
     * under "jpushnotify". The new object is not saved here, so storage stays empty until
     * something else writes it.
     */
    private JPushNotify iniJPushNotify(Context context) {
        Object objectJpush = ObjectHelper.getObject("jpushnotify", context);
        if (objectJpush != null) {
            return (JPushNotify) objectJpush;
        } else {
            return new JPushNotify();
        }
    }
}
