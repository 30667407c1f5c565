/*
 * Shows the installed version name when the screen opens. A tap on the update row asks the server
 * for the latest Android release, compares its version_num with the installed versionCode, and
 * offers a dialog that opens the download address in another app. The logout button clears the
 * user info held by MyApp and closes the screen. onCreate fills packageInfo, and the update
 * callback reads it later, so the update check depends on that lookup having succeeded.
 */
package com.prilenia.banggua.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.prilenia.banggua.BaseActivity;
import com.prilenia.banggua.MyApp;
import com.prilenia.banggua.R;
import com.prilenia.banggua.bean.UpdateBean;
import com.prilenia.banggua.retrofit.DataRetrofit;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 设置: checks for a newer version and logs out.
 */
public class SettingActivity extends BaseActivity {
    @BindView(R.id.tv_version)
    TextView tvVersion;
    /**
     * Set once in onCreate; its versionName labels the screen and its versionCode is compared
     * against the server's version_num.
     */
    private PackageInfo packageInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle("设置");
        // bind must come after setContentView because it looks the views up in the window's
        // current layout; tvVersion stays null until this call.
        ButterKnife.bind(this);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        try {
            // Flags 0 request only the basic package info, which already holds versionName and
            // versionCode.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            tvVersion.setText("当前版本 " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both views share one handler, which tells them apart by id; the binding class forwards each
     * tap here.
     */
    @OnClick({R.id.ll_update, R.id.btn_logout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_update:
                checkUpdate();
                break;
            case R.id.btn_logout:
                // Clearing the shared user info is the whole logout; no server call is made here.
                MyApp.getInstance().setUserInfo(null);
                showToast("已退出登录");
                finish();
                break;
        }
    }

    private void checkUpdate() {
        // The request runs on the io scheduler and its callbacks run on the main thread, where the
        // dialog and the toasts have to be shown.
        DataRetrofit.getService().getUpdate("android")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpdateBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The progress dialog opens as soon as the subscription starts. It is
                        // removed in onError or onComplete, whichever ends the stream.
                        showProgressDialog();
                    }

                    @Override
                    public void onNext(UpdateBean bean) {
                        // A non-200 code in the body is a server-side failure, passed with its
                        // message to the base class; onComplete still removes the progress dialog.
                        if (bean.code != 200) {
                            handleErrorStatus(bean.code, bean.msg);
                            return;
                        }
                        final UpdateBean.UpdateItem item = bean.data;
                        // Example: installed versionCode 5 with version_num 5 counts as up to
                        // date, while version_num 6 shows the dialog. A missing data object also
                        // counts as up to date.
                        if (item == null || item.version_num <= packageInfo.versionCode) {
                            showToast("已是最新版本");
                            return;
                        }
                        new AlertDialog.Builder(SettingActivity.this)
                                .setTitle("发现新版本")
                                .setMessage(item.upgrade_desc)
                                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // ACTION_VIEW on the upgrade url leaves the download to
                                        // whichever app handles that address, such as a browser.
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.upgrade_url)));
                                    }
                                })
                                .setNegativeButton("以后再说", null)
                                .show();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // onError ends the stream without onComplete, so the dialog has to be
                        // removed here as well.
                        removeProgressDialog();
                        handleError(e);
                    }

                    @Override
                    public void onComplete() {
                        removeProgressDialog();
                    }
                });
    }
}
