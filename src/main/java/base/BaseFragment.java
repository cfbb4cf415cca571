package base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import database.Empinfo;

/**
 * Base of the main tabs. Each tab's Init puts the logged-in employee into its arguments under
 * "empinfo"; it is read here before the view is created.
 */
public class BaseFragment extends Fragment {
    protected View mRootView;
    protected Empinfo empinfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        empinfo = (Empinfo) getArguments().getSerializable("empinfo");
    }
}
