package com.torleren.diyiketang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torleren.diyiketang.R;

/**
 * Who may see a new diary. FaRiZhiActivity (request 5) passes the current "SCOPE" and gets back
 * "LIMIT" (the label it shows) and "SCOPE" (the value CreateDiatyTask sends as viewScope):
 * "0" everyone, "1" friends only, "2" only me.
 */
public class ShareLimitActivity extends BaseActivity {

    private static final int[] BUTTONS = {R.id.limit_public, R.id.limit_friends, R.id.limit_self};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_limit);
        ((TextView) findViewById(R.id.title_name)).setText("谁可以看");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RadioGroup group = (RadioGroup) findViewById(R.id.limit_group);
        String scope = getIntent().getStringExtra("SCOPE");
        for (int i = 0; i < BUTTONS.length; i++) {
            if (String.valueOf(i).equals(scope)) {
                group.check(BUTTONS[i]);
            }
        }
        // Set after the pre-check, so only the user's own choice closes the screen.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < BUTTONS.length; i++) {
                    if (BUTTONS[i] == checkedId) {
                        Intent data = new Intent();
                        data.putExtra("LIMIT", ((RadioButton) findViewById(checkedId)).getText().toString());
                        data.putExtra("SCOPE", String.valueOf(i));
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
            }
        });
    }
}
