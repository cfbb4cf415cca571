/*
 * Starts the face engine, lets the user pick an employee and then opens the face capture screen
 * for that employee. initData shows the engine's status while it starts and once it is done. The
 * pick goes through EmpDataActivity under CHOSEPEOPLE, and the EmpID it returns opens
 * EmpFaceActivity once the camera permission is held.
 */
package empinfo;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;
import base.BaseImplements;

import database.ResultCode;

import net.e7hr.www.E7HRS.R;

import tools.arcface.ArcFaceSDK;
import tools.util.PermissionCallback;
import tools.util.PermissionUtil;

/**
 * 人员管理: starts the face engine and registers a chosen employee's face (EmpFaceActivity).
 */
public class PerManageMainActivity extends BaseActivity implements BaseImplements {

    private TextView sdkStatus;
    private ViewGroup faceRegister;
    private CheckBox frontCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.per_manage_layout);
        initBackLayout();
        initViews();
        initListener();
        initData();
    }

    @Override
    public void initViews() {
        sdkStatus = (TextView) findViewById(R.id.sdk_status);
        faceRegister = (ViewGroup) findViewById(R.id.face_register);
        frontCamera = (CheckBox) findViewById(R.id.front_camera);
    }

    @Override
    public void initListener() {
        faceRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PerManageMainActivity.this, EmpDataActivity.class);
                intent.putExtra("fromActivity", "ChosePeople");
                // The chosen employee comes back to onActivityResult as the "EmpID" extra.
                startActivityForResult(intent, ResultCode.CHOSEPEOPLE);
            }
        });
    }

    @Override
    public void initData() {
        // This text shows while the engine starts; onSuccess or onFail then replaces it, and a
        // failure also shows its message as a toast.
        sdkStatus.setText("人脸引擎启动中...");
        ArcFaceSDK.getInstance(this).init(new ArcFaceSDK.OnArcFaceSDKListener() {
            @Override
            public void onSuccess() {
                sdkStatus.setText("人脸引擎已就绪");
            }

            @Override
            public void onFail(String errorMsg) {
                sdkStatus.setText(errorMsg);
                Toast.makeText(PerManageMainActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void openEmpFace(String empID) {
        Intent intent = new Intent(this, EmpFaceActivity.class);
        intent.putExtra("empid", empID);
        // The checkbox is read when the screen is opened, so a later change only affects the next
        // opening: checked gives the front camera, unchecked the back one.
        intent.putExtra("camera", frontCamera.isChecked() ? Camera.CameraInfo.CAMERA_FACING_FRONT
                : Camera.CameraInfo.CAMERA_FACING_BACK);
        startActivityForResult(intent, ResultCode.EMPFACE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == ResultCode.CHOSEPEOPLE) {
            // Final so that the stored callback below can still use it after this method returns.
            final String empID = data.getStringExtra("EmpID");
            // the face screen needs the camera
            if (PermissionUtil.checkPermissionAllGranted(new String[]{Manifest.permission.CAMERA}, this)) {
                openEmpFace(empID);
            } else {
                // Without the permission, opening is put off: BaseActivity runs this callback only
                // for PERMISSION_REQUEST_CODE when every requested permission was granted, so a
                // denial leaves this screen as it is.
                permissionCallback = new PermissionCallback() {
                    @Override
                    public void onSuccess() {
                        openEmpFace(empID);
                    }
                };
            }
        }
    }
}
