/*
 * Inflates message_layout and adds no other behaviour to BaseFragment. Its factory stores the
 * employee under the "empinfo" argument key, in the same way as InfoFragment, so both fragments
 * can be created the same way.
 */
package main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.BaseFragment;

import database.Empinfo;

import net.e7hr.www.E7HRS.R;

public class MessageFragment extends BaseFragment {

    public static MessageFragment Init(Empinfo empinfo) {
        MessageFragment fragment = new MessageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("empinfo", empinfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        mRootView = inflater.inflate(R.layout.message_layout, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
