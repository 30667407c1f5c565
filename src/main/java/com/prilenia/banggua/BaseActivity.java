package com.prilenia.banggua;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.prilenia.banggua.activity.LoginActivity;
import com.prilenia.banggua.retrofit.ResultException;
import com.prilenia.banggua.utils.AppManager;

/**
 * Base of every screen: login check, error handling of server replies, progress dialog, toasts
 * and the toolbar title.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * The code the server answers when the token is missing or no longer valid.
     */
    public static final int CODE_TOKEN_INVALID = 401;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        removeProgressDialog();
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /**
     * True when a user is logged in; otherwise opens the login screen and returns false.
     */
    public boolean checkLogin() {
        if (MyApp.getInstance().getUserInfo() != null) {
            return true;
        }
        startActivity(new Intent(this, LoginActivity.class));
        return false;
    }

    public void handleErrorStatus(int code, String msg) {
        if (code == CODE_TOKEN_INVALID) {
            MyApp.getInstance().setUserInfo(null);
            showToast(TextUtils.isEmpty(msg) ? "登录已失效，请重新登录" : msg);
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        showToast(msg);
    }

    public void handleError(Throwable e) {
        if (e instanceof ResultException) {
            ResultException resultException = (ResultException) e;
            handleErrorStatus(resultException.getCode(), resultException.getErrMsg());
        } else {
            showToast("网络连接失败，请稍后重试");
        }
    }

    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    public void removeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills the toolbar title view tv_top of the current layout.
     */
    public void setTitle(String title) {
        TextView tvTop = findViewById(R.id.tv_top);
        if (tvTop != null) {
            tvTop.setText(title);
        }
    }
}
