/*
 * Logs each fragment lifecycle callback before handing it to the base Fragment, so subclasses get
 * a trace of their lifecycle without writing any logging of their own. Every override calls
 * Logger2.info with the fragment instance and the callback name, then calls super with the same
 * arguments, and no state is kept. Subclasses that override these callbacks must call super to
 * keep the log line.
 */
package com.wellevia.global.base.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.wellevia.global.base.utils.Logger2;

public abstract class BaseLogFragment extends Fragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Logging comes before the super call, so the line is written even if the base call
        // throws.
        Logger2.info(this, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        Logger2.info(this, "onAttach");
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger2.info(this, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base implementation's view is returned unchanged. A subclass that supplies its own
        // layout overrides this and only gets this log line if it calls super.
        Logger2.info(this, "onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Logger2.info(this, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Logger2.info(this, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Logger2.info(this, "onDetach");
        super.onDetach();
    }

    @Override
    public void onPause() {
        Logger2.info(this, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger2.info(this, "onResume");
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger2.info(this, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        Logger2.info(this, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger2.info(this, "onStop");
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger2.info(this, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }

}
