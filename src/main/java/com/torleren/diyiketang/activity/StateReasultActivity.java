/*
 * Shows a fixed result message for a ticket transaction, chosen by the "state" extra. Both the
 * back arrow and the 完成 button close the screen.
 */
package com.torleren.diyiketang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torleren.diyiketang.R;

/**
 * 交易结果: "state" "rang" for tickets put up on the market, "mai" for tickets paid for; without
 * a state, a transaction that went through.
 */
public class StateReasultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_page);
        String state = getIntent().getStringExtra("state");
        // One listener closes the screen from both the back arrow and the done button.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(R.id.back).setOnClickListener(close);
        ((TextView) findViewById(R.id.title_name)).setText("交易结果");
        String text;
        if ("rang".equals(state)) {
            text = "转让订单已提交到订单市场，成交后观看券将自动转出。";
        } else if ("mai".equals(state)) {
            text = "支付成功，购买的观看券将存入您的账户。";
        } else {
            // Any state other than "rang" or "mai" falls back to the general success text.
            text = "交易成功。";
        }
        ((TextView) findViewById(R.id.info_text)).setText(text);
        Button done = (Button) findViewById(R.id.info_btn);
        done.setText("完成");
        done.setVisibility(View.VISIBLE);
        done.setOnClickListener(close);
    }
}
