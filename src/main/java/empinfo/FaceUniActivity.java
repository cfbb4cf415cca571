/*
 * Shows a photo and lets the user replace it with a new one, taken by the camera screen or picked
 * from the album and then cropped. Both paths end in a TAKE_PHOTO result, which this screen passes
 * straight back to its caller. onCreate runs the BaseImplements steps after setContentView,
 * because each of them finds or fills views in that layout.
 */
package empinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;
import base.BaseImplements;

import database.ResultCode;

import java.util.ArrayList;
import java.util.List;

import net.e7hr.www.E7HRS.R;

import tools.alert.ActionDialog;
import tools.alert.DialogUnit;
import tools.camera.CropperActivity;
import tools.camera.TakePhotoActivity;
import tools.image.ImageLoader;
import tools.takepic.TakePictureActivity;

/**
 * Shows the current photo (extra "Url", else my own) and takes a new one with the camera or from
 * the album, cropped to 25:35. When its file is ready (ResultCode.imageUri) the screen returns
 * RESULT_OK and the caller uploads it.
 */
public class FaceUniActivity extends BaseActivity implements BaseImplements {

    private ImageView faceImg;
    private TextView changePhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initBackLayout and initViews, since both look up views in
        // it with findViewById.
        setContentView(R.layout.face_uni_layout);
        initBackLayout();
        initViews();
        initListener();
        initData();
    }

    @Override
    public void initViews() {
        faceImg = (ImageView) findViewById(R.id.face_img);
        changePhoto = (TextView) findViewById(R.id.change_photo);
    }

    @Override
    public void initListener() {
        changePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is final so that the button listener can dismiss it before it starts
                // the next screen.
                final ActionDialog dialog = new ActionDialog(FaceUniActivity.this, R.style.VersionAlert);
                dialog.setOnDialogClickListener(new ActionDialog.OnDialogClickListener() {
                    @Override
                    public void onButtonClick(int buttonIndex) {
                        dialog.dismiss();
                        // 0 is the camera (result 1), 1 the album (11, then a crop, then 1)
                        if (buttonIndex == 0) {
                            Intent intent = new Intent(FaceUniActivity.this, TakePhotoActivity.class);
                            // 25 by 35 is the same ratio that onActivityResult passes to the
                            // cropper, so a photo from either path has the same shape.
                            intent.putExtra("aspectratiox", 25);
                            intent.putExtra("aspectratioy", 35);
                            startActivityForResult(intent, ResultCode.TAKE_PHOTO);
                            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
                        } else if (buttonIndex == 1) {
                            Intent intent = new Intent(FaceUniActivity.this, TakePictureActivity.class);
                            // One picture is enough, since onActivityResult crops only the first
                            // path in the list it gets back.
                            intent.putExtra("pickcount", 1);
                            startActivityForResult(intent, ResultCode.PICK_PHOTO);
                            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
                        }
                    }
                });
                // The order of this list sets the buttonIndex that onButtonClick receives: the
                // camera entry is added first (0) and the album entry second (1).
                List<ActionDialog.buttonInfo> buttons = new ArrayList<ActionDialog.buttonInfo>();
                ActionDialog.buttonInfo info = new ActionDialog.buttonInfo();
                info.title = "拍照";
                buttons.add(info);
                ActionDialog.buttonInfo info1 = new ActionDialog.buttonInfo();
                info1.title = "从手机相册选择";
                buttons.add(info1);
                dialog.setButton(buttons);
                dialog.show();
                DialogUnit.setBottomDialog(dialog);
            }
        });
    }

    @Override
    public void initData() {
        // When the caller sends no "Url", the logged-in employee's head image is used instead;
        // with neither, null goes to the loader.
        String url = getIntent().getStringExtra("Url");
        if (url == null && empinfo != null) {
            url = empinfo.getHeadImg();
        }
        ImageLoader.ImageRoundLoader(this, url, faceImg, 10, R.drawable.headimgurl_card_black_background);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen returns here with nothing done, so this screen stays
        // open.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == ResultCode.TAKE_PHOTO) {
            // the photo's file path is in ResultCode.imageUri
            setResult(RESULT_OK, getIntent());
            finish();
        } else if (requestCode == ResultCode.PICK_PHOTO) {
            // Relies on the picker returning a list of file paths under "imagelist".
            List<String> puclist = (List<String>) data.getSerializableExtra("imagelist");
            // An empty list leaves the screen open and starts nothing.
            if (puclist.size() > 0) {
                Intent intent1 = new Intent(this, CropperActivity.class);
                intent1.putExtra("uri", "file://" + puclist.get(0));
                intent1.putExtra("base64", false);
                intent1.putExtra("fixedAspectratio", true);
                intent1.putExtra("aspectratiox", 25);
                intent1.putExtra("aspectratioy", 35);
                // The cropper is started under TAKE_PHOTO, so its RESULT_OK lands in the first
                // branch and ends this screen just as the camera does.
                startActivityForResult(intent1, ResultCode.TAKE_PHOTO);
                overridePendingTransition(R.anim.push_bottom_in, R.anim.push_buttom_out);
            }
        }
    }
}
