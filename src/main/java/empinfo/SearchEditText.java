package empinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A search box that only opens the search screen: a tap goes to its OnClickListener, and it never
 * takes the focus or shows the keyboard.
 */
public class SearchEditText extends EditText {
    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setCursorVisible(false);
    }
}
