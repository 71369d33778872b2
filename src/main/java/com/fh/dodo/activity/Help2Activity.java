/*
 * Shows one help answer chosen by the "tag" intent extra that HelpActivity sends as "1" to "4".
 * initData stores the tag, and both initView and initToolbar pick the matching question title and
 * answer text from it. Any other value, such as the "0" HelpActivity sends for an unknown button,
 * leaves the title and text as the layout defines them.
 */
package com.fh.dodo.activity;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.fh.dodo.R;
import com.fh.dodo.base.AppBaseActivity;
import com.fh.dodo.utils.ViewHolderUtils;

public class Help2Activity extends AppBaseActivity {

    private String tag;
    private TextView helpInfoTV;

    @Override
    public void initData() {
        // Must be stored before initView runs, because both the title and the body text are picked
        // from it.
        tag = getIntent().getStringExtra("tag");
    }

    @Override
    public void initView() {
        initToolbar();
        helpInfoTV = (TextView) ViewHolderUtils.find(this, R.id.help_info_tv);

        // Comparing on the literal keeps a null tag from throwing; a null or unknown tag matches
        // no branch.
        if ("1".equals(tag)) {
            helpInfoTV.setText(getString(R.string.help_dodo_what_answer));
        } else if ("2".equals(tag)) {
            helpInfoTV.setText(getString(R.string.help_dodo_why_answer));
        } else if ("3".equals(tag)) {
            helpInfoTV.setText(getString(R.string.help_dodo_translate_answer));
        } else if ("4".equals(tag)) {
            helpInfoTV.setText(getString(R.string.help_dodo_how_answer));
        }
    }

    private void initToolbar() {
        toolbar = (Toolbar) ViewHolderUtils.find(this, R.id.toolbar);
        TextView toolbarTitle = (TextView) ViewHolderUtils.find(this, R.id.toolbar_title);
        // Uses the same tag-to-topic order as the answer text: "1" what, "2" why, "3" translate,
        // "4" how.
        if ("1".equals(tag)) {
            toolbarTitle.setText(getString(R.string.help_dodo_what));
        } else if ("2".equals(tag)) {
            toolbarTitle.setText(getString(R.string.help_dodo_why));
        } else if ("3".equals(tag)) {
            toolbarTitle.setText(getString(R.string.help_dodo_translate));
        } else if ("4".equals(tag)) {
            toolbarTitle.setText(getString(R.string.help_dodo_how));
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int setViewId() {
        return R.layout.activity_help2;
    }
}
