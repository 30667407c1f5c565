/*
 * Shows a payment failure for a video or a lecture and offers a retry. init reads the item id,
 * order code, payment type and purchase type from the launching intent, then picks the hint text
 * from the purchase type. The back label closes screens through AppManager. The retry button
 * closes this screen and opens the matching detail page, passing the same id, orderCode and
 * payType so the order can be paid again.
 */
package com.prilenia.banggua.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaeger.library.StatusBarUtil;
import com.prilenia.banggua.BaseActivity;
import com.prilenia.banggua.R;
import com.prilenia.banggua.utils.AppManager;

/**
 * 支付失败
 */

public class PayFailActivity extends BaseActivity {
    @BindView(R.id.tv_back)
    TextView tv_back;
    @BindView(R.id.btn)
    Button btn;
    @BindView(R.id.tv_hint)
    TextView mTvHint;
    private String id, orderCode;
    /**
     * buyType 1 means video. Any other value, including the default 0 when the extra is missing,
     * takes the lecture branch.
     */
    private int payType, buyType = 0;//0课程 1视频

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_fail);
        setTitle("支付");
        ButterKnife.bind(this);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        init();
    }

    private void init() {
        id = getIntent().getStringExtra("id");
        orderCode = getIntent().getStringExtra("orderCode");
        // payType defaults to 0 when the extra is absent, and it is forwarded unchanged on retry.
        payType = getIntent().getIntExtra("payType", 0);
        buyType = getIntent().getIntExtra("buyType", 0);
        if (buyType == 1) {
            mTvHint.setText("该视频支付失败，请选择其他支付方式或重新支付");
        } else {
            mTvHint.setText("该讲座支付失败，请选择其他支付方式或重新支付");
        }
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishAllActivityTop();
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buyType == 1) {
                    // The failure screen is finished first, so going back from the detail page
                    // does not return to it.
                    finish();
                    PlDetailActivity.startByOrder(PayFailActivity.this, id, orderCode, payType, -1);
                } else {
                    finish();
                    // Lectures are retried through the unpaid lecture detail page, which receives
                    // the same id, payType and orderCode.
                    Intent intent = new Intent(PayFailActivity.this, LectureDetailUnPayActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("payType", payType);
                    intent.putExtra("orderCode", orderCode);
                    startActivity(intent);
                }

            }
        });
    }
}
