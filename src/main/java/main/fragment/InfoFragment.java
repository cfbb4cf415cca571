/*
 * Shows the signed-in employee's name, department, post and round avatar, and routes taps to
 * logout, server settings, password change, about, avatar replacement and full-screen avatar
 * viewing. Avatar replacement runs through onActivityResult: a picker or FaceUniActivity returns
 * under request code 1, and onEmpPhoto then uploads the image whose path is held in the static
 * ResultCode.imageUri. A gallery pick under ResultCode.PICK_PHOTO is first sent to
 * CropperActivity, whose result also comes back as request 1. Successful uploads and logouts
 * update the stored empinfo and the "Photo" preference that initViews reads on the next start.
 */
package main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import database.ActivityList;
import database.Empinfo;
import database.ObjectHelper;
import database.ResultCode;

import empinfo.FaceUniActivity;

import http.AsyncHttpApi;
import http.AsyncHttpClientPost;

import java.util.List;

import login.LoginActivity;
import login.ServerActivity;

import net.e7hr.www.E7HRS.R;

import org.json.JSONObject;

import setting.AboutActivity;
import setting.ChangePassWordActivity;

import tools.alert.AlertIOSDialog;
import tools.alert.DialogUnit;
import tools.camera.CropperActivity;
import tools.hud.SimpleHUD;
import tools.image.ImageDetailActivity;
import tools.image.ImageLoader;

import yuan.SPUtils;

/**
 * 个人信息界面
 */
public class InfoFragment extends BaseFragment {

    /**
     * 注销
     */
    private TextView loginOut;

    /**
     * 姓名
     */
    private TextView name;

    /**
     * 部门
     */
    private TextView deptname;

    /**
     * 岗位
     */
    private TextView gangwei;

    /**
     * 修改头像
     */
    private ViewGroup headimgLayout;

    /**
     * 头像
     */
    private ImageView headimg;

    /**
     * 域名
     */
    private ViewGroup serverLayout;

    /**
     * 修改密码
     */
    private ViewGroup changePassWord;

    /**
     * 关于
     */
    private ViewGroup aboutLayout;

    /**
     * Shared intent reused by the avatar-change click; setClass retargets it on each tap, so
     * extras added elsewhere would carry over between launches.
     */
    private Intent intent = new Intent();

    /**
     * Factory that stores the employee under the "empinfo" argument key; the rest of the class
     * reads the employee through the empinfo field.
     */
    public static InfoFragment Init(Empinfo empinfo) {
        InfoFragment fragment = new InfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("empinfo", empinfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.info_layout, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be looked up before listeners are attached, since initListener dereferences
        // every field set here.
        initViews();
        initListener();
    }

    //初始化控件
    private void initViews() {
        headimg = mRootView.findViewById(R.id.headimg);
        deptname = mRootView.findViewById(R.id.deptname);
        name = mRootView.findViewById(R.id.name);
        gangwei = mRootView.findViewById(R.id.gangwei);
        loginOut = mRootView.findViewById(R.id.loginOut);
        serverLayout = mRootView.findViewById(R.id.serverLayout);
        changePassWord = mRootView.findViewById(R.id.changePassWord);
        aboutLayout = mRootView.findViewById(R.id.aboutLayout);
        headimgLayout = mRootView.findViewById(R.id.headimgLayout);
        // empinfo must already be non-null here, or these calls throw.
        name.setText(empinfo.getName());
        deptname.setText(empinfo.getDeptName());
        gangwei.setText(empinfo.getGangWei());
        Log.e("empinfo", empinfo.toString());
        Log.e("getHeadImg", empinfo.getHeadImg());
        // The avatar comes from the "Photo" preference, not from empinfo, so a URL saved after an
        // upload shows up on the next start; an empty default leaves the placeholder drawable.
        String photo = SPUtils.getString(getActivity(), "Photo", "");
        Log.e("Photo", photo);
        ImageLoader.ImageRoundLoader(getContext(), photo, headimg, 10,
                R.drawable.headimgurl_card_black_background);
    }

    private void initData() {
    }

    //监听
    private void initListener() {
        loginOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertIOSDialog dialog = new AlertIOSDialog(getContext(), R.style.FadeAlert);
                dialog.setTitles("亲，确认退出当前账号吗？");
                dialog.setOnIOSDialogClickListener(new AlertIOSDialog.OnIOSDialogClickListener() {
                    @Override
                    public void onButtonClick(int which) {
                        dialog.dismiss();
                        // Only button index 1 confirms the logout; any other index just closes the
                        // dialog.
                        switch (which) {
                            case 1:
                                onLoginOut();
                                break;
                            default:
                                break;
                        }
                    }
                });
                dialog.show();
                DialogUnit.setDialog(dialog);
            }
        });
        serverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), ServerActivity.class);

                startActivity(intent);
            }
        });
        changePassWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ChangePassWordActivity.class);

                startActivity(intent);
            }
        });

        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AboutActivity.class);

                startActivity(intent);
            }
        });

        headimgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact string "1" allows changing the avatar; any other value shows a
                // refusal toast.
                if (empinfo.getImageSelf().equals("1")) {


                    intent.setClass(getActivity(), FaceUniActivity.class);
                    // Request code 1 is the same code onActivityResult treats as "image ready,
                    // upload it".
                    startActivityForResult(intent, 1);
                } else {
                    Toast.makeText(getActivity(), "当前用户不允许修改头像，请联系管理员", Toast.LENGTH_SHORT).show();
                }
            }
        });

        headimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Downloads the current avatar as a bitmap first, so the detail screen opens only
                // once the image is available.
                Glide.with(getActivity())
                        .load(empinfo.getHeadImg())
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap mResource, GlideAnimation<? super Bitmap> glideAnimation) {
                                //使用静态变量传图片参数
                                ResultCode.mResource = mResource;
                                //使用自定义相册打开
                                //获取位置,让目标页面根据位置进行动画
                                Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
                                intent.putExtra("images", empinfo.getHeadImg());
                                int location[] = new int[2];
                                // The tapped view's screen position and size are passed so the
                                // detail screen can animate from the thumbnail's place, e.g. a
                                // 100×100 avatar at (40, 300).
                                view.getLocationOnScreen(location);
                                intent.putExtra("locationX", location[0]);
                                intent.putExtra("locationY", location[1]);
                                intent.putExtra("width", view.getWidth());
                                intent.putExtra("height", view.getHeight());
                                getActivity().startActivity(intent);
                                //关闭本页面动画
                                getActivity().overridePendingTransition(0, 0);
                            }
                        });
            }
        });
    }

    /**
     * 退出登录
     */
    private void onLoginOut() {
        SimpleHUD.showLoadingMessage(getContext(), "载入中...", true);
        // Builds the request body by plain formatting, e.g. ticket "t" and employee "42" give
        // {"TicketID":"t","EmpID":"42"}.
        String params = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\"}", empinfo.getTicketID(), empinfo.getEmpID());
        AsyncHttpClientPost.post(getActivity(), AsyncHttpApi.LoginOut, params, new AsyncHttpClientPost.OnHttpResponseHandler() {

            @Override
            public void onFinish() {
                // Runs after success or failure, so the loading HUD is always removed; on failure
                // nothing else happens and the user stays signed in.
                SimpleHUD.dismiss();
            }

            @Override
            public void onSuccess(JSONObject data) {
                SimpleHUD.showSuccessMessage(getContext(), "已退出账号", new SimpleHUD.OnHunCloseListener() {
                    @Override
                    public void onDismiss() {
                        // Clearing local state happens only after the success message closes: the
                        // stored employee is deleted, the tracked activities are finished, then
                        // the login screen opens.
                        ObjectHelper.delObject("empinfo", getContext());
                        ActivityList.finishActivity();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.fade,
                                R.anim.hold);
                    }
                });
            }
        });
    }

    private void onEmpPhoto(String imageUri) {
        SimpleHUD.showLoadingMessage(getContext(), "上传中...", true);
        // UserEmpID is sent with the same value as EmpID, so the employee uploads a photo for
        // themself.
        String json = String.format("{\"TicketID\":\"%s\",\"EmpID\":\"%s\",\"UserEmpID\":\"%s\"}", empinfo.getTicketID(), empinfo.getEmpID(), empinfo.getEmpID());
        AsyncHttpClientPost.post(getActivity(), AsyncHttpApi.GetEmpSavePic, imageUri, json, new AsyncHttpClientPost.OnFileUploadResponseHandler() {
            @Override
            public void onProgress(float precent) {


            }

            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // Expects the response shape {"data":{"url":...}}; a missing key throws and is
                    // caught below, so no success toast appears and nothing is saved.
                    String headImg = object.getJSONObject("data").getString("url");
                    empinfo.setHeadImg(headImg);
                    // The URL is persisted both in the serialized employee and in the "Photo"
                    // preference, keeping the avatar shown by initViews in step with the upload.
                    ObjectHelper.saveObject("empinfo", empinfo, getContext());//重新保存empinfo
                    SPUtils.setString(getContext(), "Photo", headImg);
                    ImageLoader.ImageRoundLoader(getContext(), empinfo.getHeadImg(), headimg, 10,
                            R.drawable.headimgurl_card_black_background);
                    Toast.makeText(getContext(), "上传成功", Toast.LENGTH_SHORT).show();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMessage) {
                // Server or network errors are shown to the user as returned.
                Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // Dismisses the "上传中..." HUD whichever way the upload ends.
                SimpleHUD.dismiss();
            }


        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed screens return early, so backing out of the picker or cropper
        // changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Code 1 is used by both FaceUniActivity and CropperActivity; the image path is read from
        // ResultCode.imageUri, not from the result intent.
        if (requestCode == 1) {
            onEmpPhoto(ResultCode.imageUri);
        } else if (requestCode == ResultCode.PICK_PHOTO) {


            // Only the first selected path is used; an empty list does nothing.
            List<String> paths = (List<String>) data.getSerializableExtra("imagelist");
            if (paths.size() > 0) {
                Intent intent = new Intent(getActivity(), CropperActivity.class);
                intent.putExtra("uri", "file://" + paths.get(0));
                intent.putExtra("base64", false);
                //固定比例
                intent.putExtra("fixedAspectratio", true);
                //横向比例长度
                intent.putExtra("aspectratiox", 25);
                //纵向比例长度
                intent.putExtra("aspectratioy", 35);
                // The crop is fixed at 25:35 width to height. Its result returns under code 1 and
                // triggers the upload.
                startActivityForResult(intent, 1);
                getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);

            }
        }
    }
}
