package com.cyvaza.wawaji.common.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import unnamed.EventBusHelper;
import unnamed.ToastUtil;

/**
 * Base of every fragment. Inflates getLayoutId(), binds the ButterKnife fields before
 * onViewCreated and keeps the fragment on the event bus while its view exists (a fragment without
 * @Subscribe methods is skipped by EventBusHelper).
 */
public abstract class BaseFragment extends Fragment {

    protected int getLayoutId() {
        return 0;
    }

    /**
     * Called with the inflated view before the fields are bound.
     */
    protected void setupView(View view) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getLayoutId() == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        View view = inflater.inflate(getLayoutId(), container, false);
        setupView(view);
        ButterKnife.bind(this, view);
        EventBusHelper.register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBusHelper.unregister(this);
        super.onDestroyView();
    }

    public void showToast(String message) {
        ToastUtil.showToastForFragment(this, message);
    }
}
