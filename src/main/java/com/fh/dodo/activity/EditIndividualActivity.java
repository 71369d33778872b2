/*
 * Edits a single profile field, chosen by which string extra the launching Intent carries, and
 * hands the new value back to the caller. initData copies the eight extras into fields; initView
 * binds the views and calls editIndividual, which shows the input row of each non-empty extra and
 * sets the toolbar title. The toolbar's right menu item runs complete(), which reads the edited
 * view, calls setResult with that field's code and finishes. A value of "无" counts as "nothing
 * entered" and is never copied into an editor. Tapping the age row opens a DateDialog through
 * onClick, and setRegion limits the numeric height or weight box.
 */
package com.fh.dodo.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.fh.dodo.R;
import com.fh.dodo.base.AppBaseActivity;
import com.fh.dodo.utils.ViewHolderUtils;
import com.fh.dodo.widget.DateDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EditIndividualActivity extends AppBaseActivity {


    private LinearLayout rl_age;
    private LinearLayout rl_height;
    private LinearLayout rl_sign;
    private LinearLayout rl_hobby;
    private LinearLayout rl_remark;

    private Toolbar toolbar;
    private TextView tv_height;
    private TextView tv_height2;
    private TextView ei_age;
    private TextView title;
    private TextView tv_hobby;
    private TextView tv_remark;
    private TextView tv_sign;

    private EditText ei_hobby;
    private EditText ei_remark;
    private EditText et_sign;
    private EditText ei_height;

    private String[] data;
    private LinearLayout ll_sex;
    private Spinner sex_spinner;

    private int YEAR;

    //返回结果码
    public static int AGE = 1;
    /**
     * These codes, not RESULT_OK, are passed as the resultCode of setResult in complete(), so the
     * caller tells the edited field apart by the code alone; AGE is 1 and REAMRK is 8.
     */
    public static int HEIGHT = 2;
    public static int WEIGHT = 3;
    public static int JOB = 4;
    public static int HOBBY = 5;
    public static int SIGN = 6;
    public static int SEX = 7;
    public static int REAMRK = 8;

    /**
     * A non-empty value here selects which row is edited and which branch of complete() runs;
     * fields whose extra is absent stay null, which EmptyUtils.isNotEmpty rejects.
     */
    private String sex;
    private String weight;
    private String height;
    private String birth;
    private String sign;
    private String hobby;
    private String job;
    private String remark;

    @Override
    public void initData() {
        sign = getIntent().getStringExtra("sign");
        job = getIntent().getStringExtra("job");
        birth = getIntent().getStringExtra("birth");
        height = getIntent().getStringExtra("height");
        weight = getIntent().getStringExtra("weight");
        hobby = getIntent().getStringExtra("hobby");
        sex = getIntent().getStringExtra("sex");
        remark = getIntent().getStringExtra("remark");
    }

    @Override
    protected int setViewId() {
        return R.layout.activity_edit_individual;
    }

    @Override
    public void initView() {
        // initToolbar must run first because it assigns title, which every branch of
        // editIndividual writes to.
        initToolbar();
        rl_age = (LinearLayout) ViewHolderUtils.find(this, R.id.rl_age);
        ei_age = (TextView) ViewHolderUtils.find(this, R.id.ei_age);
        rl_height = (LinearLayout) ViewHolderUtils.find(this, R.id.rl_height);
        tv_height = (TextView) ViewHolderUtils.find(this, R.id.tv_height);
        tv_height2 = (TextView) ViewHolderUtils.find(this, R.id.tv_height2);
        ei_height = (EditText) ViewHolderUtils.find(this, R.id.ei_height);
        rl_sign = (LinearLayout) ViewHolderUtils.find(this, R.id.rl_sign);
        et_sign = (EditText) ViewHolderUtils.find(this, R.id.et_sign);
        tv_sign = (TextView) ViewHolderUtils.find(this, R.id.tv_sign);
        tv_hobby = (TextView) ViewHolderUtils.find(this, R.id.tv_hobby);
        ei_hobby = (EditText) ViewHolderUtils.find(this, R.id.ei_hobby);
        rl_hobby = (LinearLayout) ViewHolderUtils.find(this, R.id.rl_hobby);
        sex_spinner = (Spinner) ViewHolderUtils.find(this, R.id.sex_spinner);
        ll_sex = (LinearLayout) ViewHolderUtils.find(this, R.id.ll_sex);
        tv_remark = (TextView) ViewHolderUtils.find(this, R.id.tv_remark);
        ei_remark = (EditText) ViewHolderUtils.find(this, R.id.ei_remark);
        rl_remark = (LinearLayout) ViewHolderUtils.find(this, R.id.rl_remark);
        editIndividual();
    }

    /**
     * The branches are independent ifs, so with several extras set, several rows appear and the
     * last matching branch decides the title.
     */
    private void editIndividual() {
        if (EmptyUtils.isNotEmpty(sign)) {
            rl_sign.setVisibility(View.VISIBLE);
            title.setText(R.string.personalized_signature);
            if (!sign.equals("无")) {
                et_sign.setText(sign);
                // The counter shows how many of 500 characters remain, e.g. a 120-character
                // signature shows 380.
                tv_sign.setText(String.valueOf(500 - sign.length()));
                // Puts the cursor after the prefilled text so typing appends to it.
                et_sign.setSelection(et_sign.getText().toString().length());
            }
            //编辑框字数
            et_sign.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String str = et_sign.getText().toString();
                    tv_sign.setText(String.valueOf(500 - str.length()));
                }
            });
        }
        // The spinner always lists the two gender strings and starts on the first one; the
        // incoming sex value does not preselect an item.
        if (EmptyUtils.isNotEmpty(sex)) {
            ll_sex.setVisibility(View.VISIBLE);
            title.setText(getString(R.string.gender));
            List<String> dataList = new ArrayList<String>();
            dataList.add(getString(R.string.gender_boy));
            dataList.add(getString(R.string.gender_girl));
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, dataList);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sex_spinner.setAdapter(adapter);
        }
        // Occupation reuses the hobby row and its EditText, relabelled, so complete() reads the
        // job from ei_hobby.
        if (EmptyUtils.isNotEmpty(job)) {
            rl_hobby.setVisibility(View.VISIBLE);
            title.setText(R.string.occupation);
            tv_hobby.setText(R.string.occupation);
            if (!job.equals("无"))
                ei_hobby.setText(job);
            ei_hobby.setSelection(ei_hobby.getText().toString().length());
        }
        if (EmptyUtils.isNotEmpty(birth)) {
            // Only the part before the first '-' is used, as the year; the age is the current year
            // minus it, with no month or day, so a birthday not yet reached this year still
            // counts.
            data = birth.split("-");
            YEAR = Calendar.getInstance().get(Calendar.YEAR);
            title.setText(R.string.age);
            ei_age.setText(String.valueOf(YEAR - Integer.parseInt(data[0])));
            rl_age.setVisibility(View.VISIBLE);
            // Clicks reach onClick, which opens the date picker.
            rl_age.setOnClickListener(this);
        }
        if (EmptyUtils.isNotEmpty(height)) {
            rl_height.setVisibility(View.VISIBLE);
            // Height and weight share ei_height; values above 300 are cleared by the watcher
            // setRegion adds.
            setRegion(ei_height, 0, 300);
            title.setText(R.string.height);
            if (!height.equals("无")) {
                ei_height.setText(height);
            }
            ei_height.setSelection(ei_height.getText().toString().length());
        }
        // Weight reuses the height row, relabelling it and switching the unit text to kilograms.
        if (EmptyUtils.isNotEmpty(weight)) {
            rl_height.setVisibility(View.VISIBLE);
            title.setText(R.string.weight);
            tv_height.setText(R.string.weight);
            tv_height2.setText("(Kg)");
            setRegion(ei_height, 0, 300);
            if (!weight.equals("无")) {
                ei_height.setText(weight);
            }
            ei_height.setSelection(ei_height.getText().toString().length());
        }
        if (EmptyUtils.isNotEmpty(hobby)) {
            rl_hobby.setVisibility(View.VISIBLE);
            title.setText(R.string.hobby);
            tv_hobby.setText(R.string.hobby);
            if (!hobby.equals("无")) {
                ei_hobby.setText(hobby);
            }
            ei_hobby.setSelection(ei_hobby.getText().toString().length());
        }
        if(EmptyUtils.isNotEmpty(remark)){
            rl_remark.setVisibility(View.VISIBLE);
            title.setText(R.string.remark);
            tv_remark.setText(R.string.remark);
            if (!remark.equals("无")) {
                ei_remark.setText(remark);
            }
            ei_remark.setSelection(ei_remark.getText().toString().length());
        }
    }

    /**
     * The dialog's callback replaces birth with the chosen date string and shows the age it
     * supplies, so a later complete() returns the picked date instead of the original extra.
     */
    private void showDialog() {
        final DateDialog dateDialog = new DateDialog(EditIndividualActivity.this);
        dateDialog.setOnButtonClickListener(new DateDialog.OnButtonClickListener() {
            @Override
            public void onButtonClickListener(String date, int age) {
                birth = date;
                ei_age.setText(String.valueOf(age));
                dateDialog.dismiss();
            }
        });
        if (!dateDialog.isShowing()) {
            dateDialog.show();
        }
    }

    /**
     * 完成键
     * 个性化字数
     * 职业不能为空
     * 身高不能为空
     * 爱好不能为空
     */
    private void complete() {
        // finish() does not leave this method, so each later branch whose extra is also set still
        // runs, and its setResult replaces the earlier result.
        if (EmptyUtils.isNotEmpty(sign)) {
            if (EmptyUtils.isNotEmpty(et_sign.getText().toString())) {
                Intent intent = new Intent();
                intent.putExtra("sign", et_sign.getText().toString());
                setResult(SIGN, intent);
                finish();
            } else {
                ToastUtils.showShort(getString(R.string.personalized_signature_no_empty));
            }
        }
        if (EmptyUtils.isNotEmpty(sex)) {
            // Returns the displayed, localized label of the selected item, not an index.
            String e = sex_spinner.getSelectedItem().toString();
            Intent intent = new Intent();
            intent.putExtra("sex", e);
            setResult(SEX, intent);
            finish();
        }
        if (EmptyUtils.isNotEmpty(hobby)) {
            if (EmptyUtils.isNotEmpty(ei_hobby.getText().toString())) {
                Intent intent = new Intent();
                intent.putExtra("hobby", ei_hobby.getText().toString());
                setResult(HOBBY, intent);
                finish();
            } else {
                ToastUtils.showShort(getString(R.string.hobby_no_empty));
            }
        }
        if (EmptyUtils.isNotEmpty(job)) {
            if (EmptyUtils.isNotEmpty(ei_hobby.getText().toString())) {
                Intent intent = new Intent();
                intent.putExtra("job", ei_hobby.getText().toString());
                setResult(JOB, intent);
                finish();
            } else {
                ToastUtils.showShort(getString(R.string.occupation_no_empty));
            }
        }
        // The birth date string goes back under the key "age"; it is the original extra unless the
        // dialog changed it.
        if (EmptyUtils.isNotEmpty(birth)) {
            Intent intent = new Intent();
            intent.putExtra("age", birth);
            setResult(AGE, intent);
            finish();
        }
        if (EmptyUtils.isNotEmpty(height)) {
            if (EmptyUtils.isNotEmpty(ei_height.getText().toString())) {
                Intent intent = new Intent();
                // The emptiness check above uses the untrimmed text; the trimmed value is what is
                // returned.
                height = ei_height.getText().toString().trim();
                intent.putExtra("height", height);
                setResult(HEIGHT, intent);
                finish();
            } else {
                ToastUtils.showShort(getString(R.string.height_no_empty));
            }
        }
        if (EmptyUtils.isNotEmpty(weight)) {
            if (EmptyUtils.isNotEmpty(ei_height.getText().toString())) {
                Intent intent = new Intent();
                weight = ei_height.getText().toString().trim();
                setResult(WEIGHT, intent);
                intent.putExtra("weight", weight);
                finish();
            } else {
                ToastUtils.showShort(getString(R.string.weight_no_empty));
            }
        }
        if(EmptyUtils.isNotEmpty(remark)){
            // Unlike the other text fields, remark has no emptiness check, so an empty string can
            // be returned.
            remark = ei_remark.getText().toString();
            Intent intent = new Intent();
            intent.putExtra("remark", remark);
            setResult(REAMRK, intent);
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        // Only rl_age registers this activity as its click listener, and only when a birth extra
        // was given.
        switch (v.getId()) {
            //选择出生日期
            case R.id.rl_age:
                showDialog();
                break;
        }
    }

    /**
     * 设置toolbar
     */
    private void initToolbar() {
        toolbar = (Toolbar) ViewHolderUtils.find(this, R.id.toolbar);
        // The title TextView is looked up inside the toolbar rather than the whole layout.
        title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Any other menu item is still reported as handled, because true is returned
                // regardless.
                if (item.getItemId() == R.id.action_right) {
                    complete();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // This menu supplies the action_right item that triggers complete().
        getMenuInflater().inflate(R.menu.menu_action_right, menu);
        return true;
    }


    /**
     * 输入数字范围
     *
     * @param edit
     * @param MIN_MARK
     * @param MAX_MARK
     */
    public static void setRegion(final EditText edit, final double MIN_MARK, final double MAX_MARK) {
        // A MIN_MARK or MAX_MARK of -1 turns off both checks; only the two callbacks below do any
        // work.
        edit.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The check only runs when the edit starts at index 2 or later; e.g. typing 3, 0,
                // 1 gives start 2 on the third key, 301 > 300, and the box is cleared.
                if (start > 1) {
                    if (MIN_MARK != -1 && MAX_MARK != -1) {
                        Double value = Double.parseDouble(s.toString());
                        if (value > MAX_MARK) {
                            edit.setText("");
                        } else if (value < MIN_MARK) {
                            edit.setText("");
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // An Editable never equals a String, so an empty box gets past this test; parsing
                // "" then throws, val stays 0, and nothing is cleared.
                if (s == null || s.equals(""))
                    return;

                if (MIN_MARK == -1 || MAX_MARK == -1)
                    return;

                // Text that cannot be parsed is treated as 0, which never exceeds the maximum, so
                // it stays; setText("") re-enters this watcher harmlessly for the same reason.
                double val = 0.0D;
                try {
                    val = Double.parseDouble(s.toString());
                } catch (NumberFormatException ne) {
                }

                if (val > MAX_MARK) {
                    edit.setText("");
                }
            }
        });
    }

}
