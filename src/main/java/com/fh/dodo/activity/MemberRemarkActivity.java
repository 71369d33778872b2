/*
 * Activity that only inflates the activity_member_remark layout when created.
 */
package com.fh.dodo.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fh.dodo.R;

public class MemberRemarkActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_remark);
    }
}
