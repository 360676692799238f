/*
 * Inflation and binding are split across two callbacks. onCreateView only inflates, without
 * attaching to container. onViewCreated binds ButterKnife to that view and then calls
 * setupListeners, so listeners can rely on bound fields.
 */
package com.zenrilor.pin.pulzz.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

/** Inflates getLayoutId(), binds the views and runs setupListeners(). */
public abstract class BaseFragment extends Fragment {

    protected abstract int getLayoutId();

    protected abstract void setupListeners();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound against the fragment's own view, so ids are looked up only within this layout.
        ButterKnife.bind(this, view);
        setupListeners();
    }
}
