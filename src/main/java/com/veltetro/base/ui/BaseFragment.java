/*
 * Base fragment that inflates the layout from getLayoutId into rootView, keeps RxJava
 * subscriptions and a loading dialog built on first use, and forwards visibility-hint changes to a
 * hook. Subscriptions added with addDisposable are cleared when the view is destroyed, but the
 * loading dialog is only dismissed in onDestroy. findView needs onCreateView to have run first, or
 * rootView is still null.
 */
package com.veltetro.base.ui;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.veltetro.base.R;
import com.veltetro.base.ui.dialog.LoadingDialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseFragment extends Fragment {

    /**
     * Set in onCreateView and null before that.
     */
    protected View rootView;

    private CompositeDisposable disposables;

    protected LoadingDialog loadingDialog = null;

    protected boolean userVisible = false;

    /**
     * Layout resource that onCreateView inflates without attaching it to the container.
     */
    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    /**
     * Created on first use. Because onDestroyView uses clear rather than dispose, the same
     * container accepts subscriptions for a recreated view.
     */
    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    protected void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoading();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops work tied to the old view while the fragment itself may live on.
        if (disposables != null) {
            disposables.clear();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    public int getColorCompat(int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getResources().getColor(colorId, null);
        }
        return getResources().getColor(colorId);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A fragment with no host activity counts as finishing.
     */
    protected boolean isActivityFinishing() {
        if (getActivity() != null) {
            return getActivity().isFinishing();
        }
        return true;
    }

    protected void onLoadingCancelled() {

    }

    protected void onUserVisibilityChanged(boolean visible) {

    }

    protected void showLoading() {
        showLoadingMessage(getString(R.string.app_net_loading));
    }

    protected void showLoadingMessage(String message) {
        if (loadingDialog == null) {
            // The dialog belongs to the host activity and is built once, with its cancel listener.
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onLoadingCancelled();
                }
            });
        }

        loadingDialog.setLoadingText(message);
        loadingDialog.showDialog();
    }

    /**
     * userVisible is always updated, but the hook only fires while the fragment is added and its
     * activity is not finishing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;

        if (isActivityFinishing()) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        onUserVisibilityChanged(isVisibleToUser);
    }
}
