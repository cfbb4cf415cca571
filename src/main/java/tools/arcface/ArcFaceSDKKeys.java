/*
 * Holds the application ID and per-feature keys as mutable static strings; init reads AppID, FTKey
 * and FRKey when starting the tracking and recognition engines.
 */
package tools.arcface;

public class ArcFaceSDKKeys {
    public static String AppID = "YOUR_ARCFACE_APP_ID";
    public static String FTKey = "YOUR_ARCFACE_FT_KEY";
    public static String FRKey = "YOUR_ARCFACE_FR_KEY";
    public static String LiveKey = "YOUR_ARCFACE_LIVE_KEY";
    public static String AGEKey = "YOUR_ARCFACE_AGE_KEY";
    public static String GenderKey = "YOUR_ARCFACE_GENDER_KEY";
    public static String IdCardKey = "YOUR_ARCFACE_IDCARD_KEY";
    public static String FDKey = "YOUR_ARCFACE_FD_KEY";
}
