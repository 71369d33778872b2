/*
 * Builds the filter screen for finding members. The user picks an age range on a two-thumb
 * SeekBarPressure, shown as text in search_age, and at most one language from eight toggle
 * buttons. All button clicks reach onClick, which keeps the language buttons mutually exclusive
 * and stores the matching code in language. When the search button is tapped, onClick splits the
 * age text back into a minimum and a maximum and sends both, with language, as extras to
 * QueryResultActivity. Tapping the input_nickname_or_id view opens SearchActivity instead.
 */
package com.fh.dodo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fh.dodo.R;
import com.fh.dodo.base.AppBaseActivity;
import com.fh.dodo.utils.ViewHolderUtils;
import com.fh.dodo.widget.SeekBarPressure;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询页面
 */
public class QueryActivity extends AppBaseActivity {
    /**
     * Range slider whose low and high values become the age range; its listener is the only code
     * here that writes search_age.
     */
    private SeekBarPressure seekbar;
    /**
     * Holds the age range as text, either "low-high" or a single number; onClick parses this text
     * instead of reading the slider.
     */
    private TextView search_age;
    private Button search_en;
    private Button search_pyc;
    private Button search_cn;
    private Button search_de;
    private Button search_cht;
    private Button search_ru;
    private Button search_ko;
    private Button search_jp;
    /**
     * Language buttons in the fixed order set by initButton; onClick reaches them by index, so
     * that order and the indexes used there must stay in step.
     */
    private List<Button> search_language=new ArrayList<>();
    /**
     * Code of the chosen language, or "" after a button is deselected; it stays null until a
     * language button is first tapped and is passed on as it is.
     */
    private String language;

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        initToolbar();
        // Every click listener in this screen is the activity itself, so all taps end up in
        // onClick; this one opens SearchActivity.
        ViewHolderUtils.find(this, R.id.input_nickname_or_id).setOnClickListener(this);
        search_age = (TextView) ViewHolderUtils.find(this, R.id.search_age);
        seekbar = (SeekBarPressure) ViewHolderUtils.find(this, R.id.search_seekbar);
        search_en = (Button) ViewHolderUtils.find(this, R.id.search_en);
        search_pyc = (Button) ViewHolderUtils.find(this, R.id.search_pyc);
        search_cn = (Button) ViewHolderUtils.find(this, R.id.search_cn);
        search_de = (Button) ViewHolderUtils.find(this, R.id.search_de);
        search_cht = (Button) ViewHolderUtils.find(this, R.id.search_cht);
        search_ru = (Button) ViewHolderUtils.find(this, R.id.search_ru);
        search_ko = (Button) ViewHolderUtils.find(this, R.id.search_ko);
        search_jp = (Button) ViewHolderUtils.find(this, R.id.search_jp);
        // The list must be filled before any click can reach onClick, which indexes into it.
        initButton();
        search_en.setOnClickListener(this);
        search_pyc.setOnClickListener(this);
        search_cn.setOnClickListener(this);
        search_de.setOnClickListener(this);
        search_cht.setOnClickListener(this);
        search_ru.setOnClickListener(this);
        search_ko.setOnClickListener(this);
        search_jp.setOnClickListener(this);
        ViewHolderUtils.find(this,R.id.search).setOnClickListener(this);
        // The slider starts at 18 to 30; the listener is registered only after these two calls, so
        // they do not write search_age through it.
        seekbar.setProgressLow(18);
        seekbar.setProgressHigh(30);
        seekbar.setOnSeekBarChangeListener(new SeekBarPressure.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBarPressure seekBarPressure, double progressLow, double progressHigh) {
                // Equal thumbs show a single age such as "25", otherwise "low-high" such as
                // "18-30"; intValue drops any fraction, so 18.7 shows as 18.
                if(progressLow==progressHigh) {
                    search_age.setText(String.valueOf(new Double(progressHigh).intValue()));
                }else{
                    search_age.setText(new Double(progressLow).intValue()+"-"+new Double(progressHigh).intValue());
                }
            }

        });
    }

    /**
     * Uses the TextView inside the toolbar as the title and hides the action bar's own title; the
     * back arrow finishes this screen.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(R.string.screen);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The insertion order fixes each button's index: en 0, pyc 1, cn 2, de 3, cht 4, ru 5, ko 6,
     * jp 7.
     */
    private void initButton(){
        search_language.add(search_en);
        search_language.add(search_pyc);
        search_language.add(search_cn);
        search_language.add(search_de);
        search_language.add(search_cht);
        search_language.add(search_ru);
        search_language.add(search_ko);
        search_language.add(search_jp);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.input_nickname_or_id:
                startActivity(new Intent(this,SearchActivity.class));
                break;
            case R.id.search:
                // Rebuilds the ages from the label: "18-30" splits into min "18" and max "30", and
                // a single "25" gives "25" for both. An empty label splits into one empty string,
                // so both ages are sent empty.
                String[] str=search_age.getText().toString().split("-");
                String min;
                String max;
                if(str.length==1){
                    min=str[0];max=min;
                }else {
                    min=str[0];max=str[1];
                }
                intent=new Intent(this,QueryResultActivity.class);
                // language may be null, "" or one of the codes set in the cases below;
                // QueryResultActivity reads all three extras as strings.
                intent.putExtra("language",language);
                intent.putExtra("minAge",min);
                intent.putExtra("maxAge",max);
                startActivity(intent);
                break;
            // Every language case follows the same pattern. Tapping a button that is already
            // selected deselects it and clears language to "". Otherwise all other buttons are
            // reset, this one is selected with white text and its code is stored. The index must
            // match the button's place in search_language.
            case R.id.search_cht:
                if(search_language.get(4).isSelected()){
                    setButtonSelected(4,false);setButtonTextColorSelected(4,false);
                    language="";break;
                }
                setOtherButtonDefault(4);
                setButtonSelected(4,true);setButtonTextColorSelected(4,true);
                language="cht";break;
            case R.id.search_cn:
                if(search_language.get(2).isSelected()){
                    setButtonSelected(2,false);setButtonTextColorSelected(2,false);
                    language="";break;
                }
                setOtherButtonDefault(2);
                setButtonSelected(2,true);setButtonTextColorSelected(2,true);
                language="zh";break;
            case R.id.search_de:
                if(search_language.get(3).isSelected()){
                    setButtonSelected(3,false);setButtonTextColorSelected(3,false);
                    language="";break;
                }
                setOtherButtonDefault(3);
                setButtonSelected(3,true);setButtonTextColorSelected(3,true);
                language="de";break;
            case R.id.search_en:
                if(search_language.get(0).isSelected()){
                    setButtonSelected(0,false);setButtonTextColorSelected(0,false);
                    language="";break;
                }
                setOtherButtonDefault(0);
                setButtonSelected(0,true);setButtonTextColorSelected(0,true);
                language="en";
                break;
            case R.id.search_jp:
                if(search_language.get(7).isSelected()){
                    setButtonSelected(7,false);setButtonTextColorSelected(7,false);
                    language="";break;
                }
                setOtherButtonDefault(7);
                setButtonSelected(7,true);setButtonTextColorSelected(7,true);
                language="jp";break;
            case R.id.search_ko:
                if(search_language.get(6).isSelected()){
                    setButtonSelected(6,false);setButtonTextColorSelected(6,false);
                    language="";break;
                }
                setOtherButtonDefault(6);
                setButtonSelected(6,true);setButtonTextColorSelected(6,true);
                language="kor";break;
            case R.id.search_pyc:
                if(search_language.get(1).isSelected()){
                    setButtonSelected(1,false);setButtonTextColorSelected(1,false);
                    language="";break;
                }
                setOtherButtonDefault(1);
                setButtonSelected(1,true);setButtonTextColorSelected(1,true);
                language="spa";break;
            case R.id.search_ru:
                if(search_language.get(5).isSelected()){
                    setButtonSelected(5,false);setButtonTextColorSelected(5,false);
                    language="";break;
                }
                setOtherButtonDefault(5);
                setButtonSelected(5,true);setButtonTextColorSelected(5,true);
                language="ru";break;
        }
    }

    /**
     * Changes only the selected state; the text colour is set separately by
     * setButtonTextColorSelected.
     */
    private void setButtonSelected(int position,boolean ex){
        search_language.get(position).setSelected(ex);
    }

    /**
     * Selected buttons get white text and unselected ones black.
     */
    private void setButtonTextColorSelected(int position,boolean ex){
        if(ex)search_language.get(position).setTextColor(Color.WHITE);
        else search_language.get(position).setTextColor(Color.BLACK);

    }

    /**
     * Deselects every button except the one at position and sets its text to black, so at most one
     * language stays selected.
     */
    private void setOtherButtonDefault(int position){
        for(int i=0;i<search_language.size();i++){
            if(position!=i){
                setButtonSelected(i,false);
                search_language.get(i).setTextColor(Color.BLACK);
            }
        }
    }

    @Override
    protected int setViewId() {
        return R.layout.activity_query;
    }
}
