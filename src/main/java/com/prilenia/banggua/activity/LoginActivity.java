/*
 * Signs the user in with phone and password. A tap checks that both are filled, posts them in a
 * map, and shows a progress dialog while the request runs. A 200 reply stores the returned user on
 * the app object and closes the screen; any other reply goes to the shared error handler. The
 * dialog is removed whether the call completes or fails.
 */
package com.prilenia.banggua.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.prilenia.banggua.BaseActivity;
import com.prilenia.banggua.MyApp;
import com.prilenia.banggua.R;
import com.prilenia.banggua.bean.LoginBean;
import com.prilenia.banggua.retrofit.DataRetrofit;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录. On success the user is stored and the screen closes, back to where the user was.
 */
public class LoginActivity extends BaseActivity {
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_password)
    EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("登录");
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_login)
    public void onViewClicked(View view) {
        // The phone is trimmed but the password is not, so spaces count as part of the password.
        String mobile = etPhone.getText().toString().trim();
        String password = etPassword.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码");
            return;
        }
        // The two keys in this map are the field names sent with the login request.
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("password", password);
        DataRetrofit.getService().login(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The dialog is shown as soon as the request is subscribed, before any
                        // reply.
                        showProgressDialog();
                    }

                    @Override
                    public void onNext(LoginBean bean) {
                        if (bean.code == 200) {
                            // The user is stored before finish, so the screen that is returned to
                            // can already read it.
                            MyApp.getInstance().setUserInfo(bean.data);
                            showToast("登录成功");
                            finish();
                        } else {
                            // A refused login keeps the screen open with both fields filled, so
                            // the user can correct and retry.
                            handleErrorStatus(bean.code, bean.msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Both terminal callbacks remove the dialog, because only one of onError
                        // and onComplete runs.
                        removeProgressDialog();
                        handleError(e);
                    }

                    @Override
                    public void onComplete() {
                        // Also runs after a non-200 reply, so the dialog never stays up after a
                        // refused login.
                        removeProgressDialog();
                    }
                });
    }
}
