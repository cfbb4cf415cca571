/*
 * Keeps a shared static list of activities. finishActivity finishes each one not already
 * finishing, then swaps in a new empty list.
 */
package database;

import android.app.Activity;

import java.util.ArrayList;

public class ActivityList {


    public static ArrayList<Activity> list = new ArrayList<Activity>();

    public static void finishActivity(){
        for(Activity activity : list){
            if(!activity.isFinishing()){
                activity.finish();
            }
        }

        list = new ArrayList<Activity>();

    }
}
