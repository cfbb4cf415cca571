/*
 * Shows a centered, themed dialog holding a message and an image. createDialog sets the layout
 * before returning, and setMessage and setImage look their views up in that layout, so they work
 * only on dialogs built through createDialog or given the same layout.
 */
package tools.hud;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import net.e7hr.www.E7HRS.R;

public class SimpleHUDDialog extends Dialog {
    public SimpleHUDDialog(Context con, int themeResId) {
        super(con, themeResId);
    }

    public static SimpleHUDDialog createDialog(Context con) {
        SimpleHUDDialog dialog = new SimpleHUDDialog(con,
                R.style.SimpleHUD);
        dialog.setContentView(R.layout.simplehud_layout);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        return dialog;
    }

    public void setMessage(String message) {
        TextView messageText = (TextView) findViewById(R.id.simplehud_message);
        messageText.setText(message);
    }

    public void setImage(Context con,int images){
        ImageView imageView=(ImageView)findViewById(R.id.simplehud_image);
        imageView.setImageResource(images);
        // Only the spinner drawable gets the rotate animation; any other resource is shown still.
        if(images== R.drawable.simplehud_spinner){
            Animation rotate = AnimationUtils.loadAnimation(con, R.anim.progressbar);
            rotate.start();
            imageView.startAnimation(rotate);
        }
    }
}
