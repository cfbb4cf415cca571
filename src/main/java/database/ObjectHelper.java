/*
 * Stores and loads single objects through Java serialization in files private to the app, using
 * Context.openFileOutput and openFileInput. saveObject writes one object. getObject reads it back
 * as Object for the caller to cast. delObject overwrites the file with a serialized null. Failures
 * are printed and swallowed, so saving and deleting report nothing and loading returns null.
 */
package database;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectHelper {



    /**
     * 保存对象  可以保存list，map，set
     * @param fileName  文件名称
     * @param object 存入的对象
     */
    public static void saveObject(String fileName, Object object, Context context) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE truncates any existing file of this name, so each save replaces the
            // previous object.
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            // Every object reachable from the argument must be Serializable, or the
            // NotSerializableException ends up in the catch below.
            oos.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static Object getObject(String fileName, Context context) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Object obj = null;
        try {
            fis = context.openFileInput(fileName);
            ois = new ObjectInputStream(fis);
            obj = ois.readObject();
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, from a missing file to a class that no longer matches, ends here with
            // null. The finally block still runs after either return.
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void delObject(String fileName, Context context){
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            // The file stays in place holding only a serialized null, so a later getObject returns
            // null just as it would for a missing file.
            oos.writeObject(null);
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
