/*
 * Shows one month of attendance records as a strip of day tabs above a pager. initData posts the
 * ticket, employee ID and month to the server, turns the "data" array into KqDataInfo records,
 * rebuilds one TextView tab per record and gives the list to a KqDataAdapter. Tab taps and page
 * swipes both go through setTabSelection, which slides the underline view and restyles the tabs;
 * only a tap also moves the pager. The month picker replaces nowDay and runs initData again.
 * lastLineIndex carries the underline's resting offset from one animation to the next.
 */
package kaoqin;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;
import base.BaseImplements;

import empinfo.EmpDataActivity;

import http.AsyncHttpApi;
import http.AsyncHttpClientPost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kaoqin.adapter.KqDataAdapter;
import kaoqin.model.KqDataInfo;

import net.e7hr.www.E7HRS.R;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.alert.DialogUnit;
import tools.hud.SimpleHUD;
import tools.pick.PickMonthDialog;
import tools.util.SystemUtils;

public class KqDataActivity extends BaseActivity implements BaseImplements {

    private TextView title,emp;
    /**
     * scrollView holds the day tabs inside mHorizontalScrollView. Child index i, record index i
     * and pager page i all refer to the same day.
     */
    private ViewGroup titleLayout,scrollView;
    private HorizontalScrollView mHorizontalScrollView;
    /**
     * Underline moved sideways through its translationX property by setTabSelection.
     */
    private View lines;
    private ViewPager viewPager;

    private PickMonthDialog dialog;

    //当前的时间
    private Date nowDay = new Date();
    /**
     * dateFormat is only used for the title text. df gives the year-dash-month form sent as "Date"
     * in the request.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月");
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");

    /**
     * Stays null until the first response parses, and is replaced on every load. The restyle loop
     * in setTabSelection walks this list's size.
     */
    private List<KqDataInfo> tList;
    /**
     * Holds the translationX that the last animation ended at, in pixels, and is the start of the
     * next one. It starts at 0, so the first selection slides in from the left edge.
     */
    private int lastLineIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kqdata_layout);
        // initViews must run before initListener, because the listeners attach to views looked up
        // there. initData comes last because its response fills those views.
        initBackLayout();
        initViews();
        initListener();
        initData();
    }

    @Override
    public void initViews() {
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.mHorizontalScrollView);
        lines = findViewById(R.id.lines);
        scrollView = (ViewGroup) findViewById(R.id.type_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        titleLayout = (ViewGroup) findViewById(R.id.titleLayout);
        title = (TextView) findViewById(R.id.title);
        emp = (TextView) findViewById(R.id.emp);
        dialog = new PickMonthDialog(this);
        dialog.setOnMonthDialogClickListener(new PickMonthDialog.OnPickMonthDialogClickListener() {
            @Override
            public void onButtonClick(int whichButton, Date date) {
                // whichButton is not checked, so any button the picker reports reloads the chosen
                // month.
                nowDay = date;
                title.setText(dateFormat.format(nowDay));
                initData();
            }
        });
        title.setText(dateFormat.format(nowDay));
        // equals is called on getRoleID(), so the role ID must be non-null here.
        if(empinfo.getRoleID().equals("-99")){
            emp.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Passes false because the pager is already on this page. True would call
                // setCurrentItem again for the same position.
                setTabSelection(scrollView.getChildAt(position), false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
                DialogUnit.setBottomDialog(dialog);
            }
        });

        emp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(KqDataActivity.this, EmpDataActivity.class);
                // This screen tags the intent with "KqData"; the exception screen sends
                // "KqDataError" under the same key.
                intent.putExtra("fromActivity", "KqData");
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        // The HUD is dismissed in onFinish below, not in onSuccess.
        SimpleHUD.showLoadingMessage(this, "载入中...", true);
        String JSONString = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"Date\":\"%s\"}", empinfo.getTicketID(), empinfo.getEmpID(), df.format(nowDay));
        AsyncHttpClientPost.post(this, AsyncHttpApi.KqDataDealList, JSONString, new AsyncHttpClientPost.OnHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray data = response.getJSONArray("data");
                    // tList is reassigned before parsing. If a key is missing, getString throws
                    // before removeAllViews. The old tabs and pager stay in place, but tList holds
                    // only the records parsed before the failure.
                    tList = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject json = data.getJSONObject(i);
                        KqDataInfo tInfo = new KqDataInfo();
                        tInfo.Day = json.getString("Day");
                        tInfo.EveryDay = json.getString("EveryDay");
                        tInfo.WeekDay = json.getString("WeekDay");
                        tInfo.Sbqd1 = json.getString("Sbqd1");
                        tInfo.Xbqd1 = json.getString("Xbqd1");
                        tInfo.Sbqd2 = json.getString("Sbqd2");
                        tInfo.Xbqd2 = json.getString("Xbqd2");
                        tInfo.FlagSign = json.getString("FlagSign");
                        tInfo.flagResualt = json.getString("flagResualt");
                        tInfo.DayProperty = json.getString("DayProperty");
                        tInfo.sbsjduan = json.getString("sbsjduan");
                        tInfo.cdsj= json.getString("cdsj");
                        tInfo.ztsj= json.getString("ztsj");
                        tInfo.jbsctotal = json.getString("jbsctotal");
                        tList.add(tInfo);
                    }
                    // Margins and height are in dp and converted to pixels, so tab size follows
                    // screen density. For example, 25 dp becomes 50 px at density 2.
                    int verticalMargin = SystemUtils.dip2px(KqDataActivity.this, 10);
                    int horizontalMargin = SystemUtils.dip2px(KqDataActivity.this, 5);
                    int height = SystemUtils.dip2px(KqDataActivity.this, 25);
                    scrollView.removeAllViews();
                    for (int i = 0; i < tList.size(); i++) {
                        KqDataInfo info = tList.get(i);
                        TextView textView = new TextView(KqDataActivity.this);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, height);
                        layoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
                        textView.setLayoutParams(layoutParams);
                        // These paddings are raw pixels, not dp.
                        textView.setPadding(30, 0, 30, 0);
                        textView.setGravity(Gravity.CENTER);
                        textView.setText(info.Day);
                        textView.setTextSize(15);
                        textView.setTextColor(getResources().getColor(R.color.black));
                        // The tag is the record index. setTabSelection reads it back to choose the
                        // pager page when a tab is tapped.
                        textView.setTag(i);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                setTabSelection(view, true);
                            }
                        });
                        scrollView.addView(textView);
                    }
                    if (tList.size() > 0) {
                        // flags is true so the pager is sent to page 0. setCurrentItem only runs
                        // when the 300 ms animation ends, after the adapter has been set on the
                        // next line.
                        setTabSelection(scrollView.getChildAt(0), true);
                        viewPager.setAdapter(new KqDataAdapter(KqDataActivity.this, tList));
                        mHorizontalScrollView.setVisibility(View.VISIBLE);
                        viewPager.setVisibility(View.VISIBLE);
                    } else {
                        // A month with no records hides both the tab strip and the pager instead
                        // of showing empty views.
                        mHorizontalScrollView.setVisibility(View.GONE);
                        viewPager.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Parse errors are only printed. onFinish still removes the HUD.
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
     * Centres the underline under the given tab. The target is the tab's left edge plus half its
     * width, minus half of 20 dp, with a floor of 89 px. For example, left 200 px, width 80 px,
     * density 2: 200 + 40 − 20 = 220. When the 300 ms slide from lastLineIndex ends, the strip is
     * scrolled, every tab is reset and the chosen one is highlighted. Only when flags is true is
     * the pager moved to the tab's index.
     */
    private void setTabSelection(final View view, final boolean flags) {
        int width = (int) (view.getLeft() + (view.getWidth() / 2f) - SystemUtils.dip2px(this, 20) / 2);
        if (width <= 89) {
            width = 89;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(lines, "translationX", lastLineIndex, width);
        animator.setDuration(300);
        animator.start();
        // A final copy so the listener can store the target once the animation ends.
        final int lineOffset = width;
        // Adding the listener after start still works, because the end callback fires on a later
        // frame. A tap during a running slide starts from the old lastLineIndex, since it is
        // updated only here.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lastLineIndex = lineOffset;
                int[] locations = new int[2];
                view.getLocationOnScreen(locations);
                // Scrolls the strip by one tab width when the tab's screen x is past half of
                // ScreenWidth. It scrolls back by one width when x is at most the tab's own width,
                // so the chosen tab drifts toward the visible middle.
                if (locations[0] > (ScreenWidth / 2)) {
                    mHorizontalScrollView.smoothScrollBy(view.getWidth(), 0);
                } else if (locations[0] <= view.getWidth()) {
                    mHorizontalScrollView.smoothScrollBy(-view.getWidth(), 0);
                }
                // Assumes the tab container has at least tList.size() children, each a TextView.
                for (int k = 0; k < tList.size(); k++) {
                    TextView textView = (TextView) scrollView.getChildAt(k);
                    textView.setTextColor(getResources().getColor(R.color.black_light));
                    textView.setBackgroundResource(R.color.clear);
                }
                ((TextView) view).setTextColor(getResources().getColor(R.color.white));
                ((TextView) view).setBackgroundResource(R.drawable.day_selected_background);
                if (flags) {
                    // The tag set when the tab was built is an Integer; the cast unboxes it.
                    onRefreshViewPager((int) view.getTag());
                }
            }
        });
    }

    /**
     * Changing the page also fires onPageSelected, which calls setTabSelection again with false.
     * That second animation starts and ends at the same offset and only restyles the tabs again.
     */
    private void onRefreshViewPager(int index) {
        viewPager.setCurrentItem(index);
    }
}
