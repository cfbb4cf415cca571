/*
 * Opens the system content picker for images, and allows several to be chosen only when more than
 * one may be taken. Its answer arrives in onActivityResult, which collects the URIs from the clip
 * data or from the single data URI. copy writes each one into a new cache file until the pick
 * count is reached. The activity then finishes with the list of paths, or with RESULT_CANCELED
 * when nothing was copied.
 */
package tools.takepic;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import database.ResultCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick up to extra "pickcount" images with the system picker, copies each into the
 * cache dir and returns RESULT_OK with extra "imagelist", the copies' file paths.
 */
public class TakePictureActivity extends Activity {
    private static final int PICK = 1;
    private int mPickCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra, one image is taken.
        mPickCount = getIntent().getIntExtra(ResultCode.TAKE_PICTURE_COUNT, 1);
        // A recreated activity is still waiting for the picker's answer, so the picker opens only
        // on first creation.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            if (mPickCount > 1) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            try {
                // This throws when no app handles the intent; the screen then shows a toast and
                // closes.
                startActivityForResult(intent, PICK);
            } catch (Exception e) {
                Toast.makeText(this, "无法打开相册", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) {
            return;
        }
        ArrayList<String> paths = new ArrayList<String>();
        if (resultCode == RESULT_OK && data != null) {
            List<Uri> uris = new ArrayList<Uri>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            // Unreadable images are skipped and do not use up the count: with a count of 2 and
            // three images picked, where the first is unreadable, the second and third are copied.
            for (int i = 0; i < uris.size() && paths.size() < mPickCount; i++) {
                String path = copy(uris.get(i), i);
                if (path != null) {
                    paths.add(path);
                }
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent intent = new Intent();
            intent.putExtra(ResultCode.EXTRA_IMAGE_LIST, paths);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Copies the image into the cache dir; its path, or null when it can't be read.
     */
    private String copy(Uri uri, int index) {
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            // The time and the index keep the names of copies made in one pick apart.
            File file = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + "_" + index + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
