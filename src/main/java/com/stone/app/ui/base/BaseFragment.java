/*
 * Base for fragments. onCreateView inflates the layout that a subclass names, then runs its view
 * setup and afterwards its data setup on the new view. Event bus registration follows the
 * fragment's onCreate and onDestroy, so it outlives view recreation.
 */
package com.stone.app.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.stone.app.model.EventBusData;
import com.stone.tools.EventBusUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {

    protected abstract int getLayoutIdFragment();

    protected abstract void initViewFragment(View view, Bundle savedInstanceState);

    protected abstract void initDataFragment(View view);

    protected boolean isRegisterEventBus() {
        return false;
    }

    protected void onReceiveEvent(EventBusData data) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusReceive(EventBusData data) {
        onReceiveEvent(data);
    }

    public BaseActivity getHoldingActivity() {
        // Casts the host, so a fragment using this must sit in a BaseActivity; when detached it
        // returns null.
        return (BaseActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isRegisterEventBus()) {
            EventBusUtils.register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(getLayoutIdFragment(), container, false);
        initViewFragment(view, savedInstanceState);
        // Runs after initViewFragment so that view fields set there are ready when data is loaded.
        initDataFragment(view);
        return view;
    }

    @Override
    public void onDestroy() {
        if (isRegisterEventBus()) {
            EventBusUtils.unregister(this);
        }
        super.onDestroy();
    }
}
