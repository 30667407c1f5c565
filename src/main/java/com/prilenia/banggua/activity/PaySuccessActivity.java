/*
 * Confirms a successful purchase and leads to the purchased content. init reads the item id and
 * purchase type from the intent, then sets the hint and button label for a video or a lecture. The
 * back label closes screens through AppManager. The button finishes this screen and opens the
 * video detail or the lecture detail for the same id.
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
 * 支付成功
 */

public class PaySuccessActivity extends BaseActivity {
    @BindView(R.id.tv_back)
    TextView tv_back;
    @BindView(R.id.btn)
    Button btn;
    @BindView(R.id.tv_hint)
    TextView mTvHint;
    private String id;
    /**
     * 1 means video. Any other value, including the default 0 for a missing extra, is treated as a
     * lecture.
     */
    private int buyType = 0;//0课程 1视频

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        setTitle("支付");
        ButterKnife.bind(this);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setLightMode(this);
        init();
    }

    private void init() {
        id = getIntent().getStringExtra("id");
        buyType = getIntent().getIntExtra("buyType", 0);
        // The purchase type decides both the hint and the button label, so the text always matches
        // the page the button opens.
        if (buyType == 1) {
            mTvHint.setText("该视频已成功购买，您可观看视频进行学习");
            btn.setText("观看视频");
        } else {
            mTvHint.setText("该讲座已成功购买，您可观看视频进行学习");
            btn.setText("观看讲座");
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
                // Finishing first removes the success screen, so Back from the detail page does
                // not return here.
                finish();
                if (buyType == 1) {
                    // A video opens with false as the third argument, the same value the
                    // collection list passes on a cover tap.
                    PlDetailActivity.start(PaySuccessActivity.this, id, false);
                } else {
                    // A lecture opens the paid lecture detail with only the id. No order data is
                    // needed once payment has succeeded.
                    Intent intent = new Intent(PaySuccessActivity.this, LectureDetailActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }

            }
        });
    }
}
