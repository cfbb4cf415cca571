/*
 * Holds int codes 1 to 12 and 10000, string keys, and mutable static fields that share a Base64
 * string, a Bitmap, a department list, an image URI and an EmpData process-wide.
 */
package database;

import android.graphics.Bitmap;

import empinfo.model.DeptData;
import empinfo.model.EmpData;

import java.util.List;

public class ResultCode {
    public final static int TAKE_PHOTO = 1;
    public final static int TAKE_PICTURE = 2;
    public final static int SERVER_SET = 3;
    public final static int EDIT_JIAQIN = 4;
    public final static int EDIT_JIABAN = 5;
    public final static int EDIT_BUKA = 6;
    public final static int EDIT_FLOW = 7;
    public final static int BATCH_FLOW = 8;
    public final static int CHOSEPEOPLE = 9;
    public final static int EMPFACE = 10;
    public final static int PICK_PHOTO = 11;
    public final static int EMP_PHOTO_REF = 12;

    /**
     * These statics are never reset here. A value, the Bitmap included, stays referenced until
     * something overwrites it or the process ends.
     */
    public static String base64String;

    public static Bitmap mResource;
    public static List<DeptData> empDatas;
    public static String imageUri;



    public final static String  IMAGE_NAME = "image_name";
    public final static String EXTRA_IMAGE_LIST = "imagelist";
    public final static String TAKE_PICTURE_COUNT = "pickcount";
    public static EmpData mEmpData;
    public final static int PERMISSION_REQUEST_CODE = 10000;
}
