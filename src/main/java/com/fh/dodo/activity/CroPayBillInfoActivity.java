/*
 * Collects a cardholder's billing details for a card payment and hands them back to the activity
 * that started this one for a result. initData builds the country spinner over a list that starts
 * empty and fills it from a country-list request. Each spinner selection writes the chosen
 * country's code and name into fields. initView wires the toolbar and the submit button, whose
 * handler reads every text field and checks them in a fixed order, showing a toast and stopping at
 * the first gap. Only when all checks pass are the nine values put into a result Intent with
 * RESULT_OK, and the screen closes.
 */
package com.fh.dodo.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fh.dodo.App;
import com.fh.dodo.R;
import com.fh.dodo.adapter.CropayCountryAdapter;
import com.fh.dodo.base.AppBaseActivity;
import com.fh.dodo.bean.Countries;
import com.fh.dodo.bean.Country;
import com.fh.dodo.callback.ExCallback;
import com.fh.dodo.constant.UrlConstant;
import com.fh.dodo.utils.ViewHolderUtils;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CroPayBillInfoActivity extends AppBaseActivity {

    Context context = CroPayBillInfoActivity.this;

    /**
     * Assigned in initView and read only by the submit handler, so initView must run before the
     * button can be tapped.
     */
    private EditText deliveryET, billAddressET, billProvinceET, billCityET, billEmailET, billPhoneET, billPostET;

    /**
     * Hold the values from the latest submit attempt; the empty defaults make the required-field
     * checks fail until text is entered or a country is selected.
     */
    private String delivery_name = "";
    private String bill_address = "";
    private String bill_country = "";
    private String bill_province = "";
    private String bill_city = "";
    private String bill_email = "";
    private String bill_phone = "";
    private String bill_post = "";
    private String mCountry;
    /**
     * Set together with bill_country by the spinner listener, and stays null until the spinner
     * reports a selection.
     */
    private String country_name;
    private CropayCountryAdapter adapter;
    /**
     * The adapter and getContries share this list object: the response appends into it, so the
     * adapter shows the new rows after notifyDataSetChanged without being rebuilt.
     */
    List<Country> countryList = new ArrayList<>();

    private Spinner countrySpinner;

    @Override
    protected int setViewId() {
        return R.layout.activity_cropay_bill_info;
    }

    /**
     * The adapter is created and attached before getContries starts the request, so it exists when
     * the response calls notifyDataSetChanged.
     */
    @Override
    public void initData() {
        countrySpinner = (Spinner) findViewById(R.id.spinner);

        adapter = new CropayCountryAdapter(context, countryList);
        countrySpinner.setAdapter(adapter);
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item at the selected position supplies both the code sent as
                // bill_country and the display name returned as country_name.
                Country country = adapter.getItem(position);
                bill_country = country.getCOUNTRY_CODE();
                country_name = country.getCOUNTRY_NAME();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        getContries();
    }

    @Override
    public void initView() {
        initToolbar();
        deliveryET = (EditText) ViewHolderUtils.find(CroPayBillInfoActivity.this, R.id.delivery_name_et);
        billAddressET = (EditText) ViewHolderUtils.find(CroPayBillInfoActivity.this, R.id.bill_address_et);
        billProvinceET = (EditText) ViewHolderUtils.find(CroPayBillInfoActivity.this, R.id.bill_province_et);
        billCityET = (EditText) ViewHolderUtils.find(CroPayBillInfoActivity.this, R.id.bill_city_et);
        billEmailET = (EditText) ViewHolderUtils.find(CroPayBillInfoActivity.this, R.id.bill_email_et);
        billPhoneET = (EditText) ViewHolderUtils.find(CroPayBillInfoActivity.this, R.id.bill_phone_et);
        billPostET = (EditText) ViewHolderUtils.find(CroPayBillInfoActivity.this, R.id.bill_post_et);

        ViewHolderUtils.find(CroPayBillInfoActivity.this, R.id.btn_cropay_billinfo)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are read again on each tap, so edits made after a failed check are picked
                // up.
                delivery_name = deliveryET.getText().toString();
                bill_province = billProvinceET.getText().toString();
                bill_city = billCityET.getText().toString();
                bill_address = billAddressET.getText().toString();
                bill_email = billEmailET.getText().toString();
                bill_phone = billPhoneET.getText().toString();
                bill_post = billPostET.getText().toString();
                // getText().toString() does not return null, so the empty-string test is what
                // rejects a blank field; whitespace-only input such as "  " still passes.
                if (delivery_name == null || "".equals(delivery_name)) {
                    Toast.makeText(context, R.string.toast_cardholder_require, Toast.LENGTH_SHORT).show();
                    return;
                }
                // bill_country comes from the spinner rather than a text field, so it stays empty
                // while the country list is empty or no selection has been reported.
                if (bill_country == null || "".equals(bill_country)) {
                    Toast.makeText(context, R.string.toast_bill_country_require, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (bill_province == null || "".equals(bill_province)) {
                    Toast.makeText(context, R.string.bill_province, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (bill_city == null || "".equals(bill_city)) {
                    Toast.makeText(context, R.string.toast_bill_city_require, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (bill_address == null || "".equals(bill_address)) {
                    Toast.makeText(context, R.string.toast_bill_detail_address_require, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (bill_email == null || "".equals(bill_email)) {
                    Toast.makeText(context, R.string.toast_bill_email_require, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The format check runs only after the empty check, so a blank email gets the
                // "required" toast rather than the "format" one.
                if (!isEmail(bill_email)) {
                    Toast.makeText(context, R.string.toast_bill_email_format_incorrect, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (bill_phone == null || "".equals(bill_phone)) {
                    Toast.makeText(context, R.string.toast_bill_telephone_require, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (bill_post == null || "".equals(bill_post)) {
                    Toast.makeText(context, R.string.toast_bill_postcode_require, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The caller reads these nine keys from the result; country_name carries the
                // display name and bill_country carries the code.
                Intent intent = new Intent();
                intent.putExtra("delivery_name", delivery_name);
                intent.putExtra("country_name", country_name);
                intent.putExtra("bill_country", bill_country);
                intent.putExtra("bill_province", bill_province);
                intent.putExtra("bill_city", bill_city);
                intent.putExtra("bill_address", bill_address);
                intent.putExtra("bill_email", bill_email);
                intent.putExtra("bill_phone", bill_phone);
                intent.putExtra("bill_post", bill_post);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    public boolean isEmail(String strEmail) {
        String strPattern = "^\\w+@(\\w+\\.)+\\w+$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }

    /**
     * Puts the title on the custom toolbar TextView instead of the action bar. The navigation icon
     * closes the screen without setting a result, so the caller receives RESULT_CANCELED.
     */
    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText("Bill Info");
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

    /**
     * Requests only the first page of countries, sending the session token, signature and member
     * id. When the base callback's onResponse returns true, the JSON is parsed into Countries and
     * its list appended to countryList before the adapter is refreshed; otherwise a toast is
     * shown.
     */
    public void getContries() {
        OkHttpUtils
                .get()
                .url(UrlConstant.urlListCountry())
                .addParams("token", App.token)
                .addParams("sign", UrlConstant.getSign())
                .addParams("MEMBER_ID", App.memberId)
                .addParams("currentPage", String.valueOf(1))
                .build()
                .execute(new ExCallback(CroPayBillInfoActivity.this) {
                    @Override
                    public boolean onResponse(String response, int id) {
                        if (super.onResponse(response, id)) {
                            Gson gson = new Gson();
                            final Countries countries = gson.fromJson(response, Countries.class);
                            // addAll appends to whatever is already in the list, so each call adds
                            // its rows after the existing ones.
                            countryList.addAll(countries.getCountryList());
                            adapter.notifyDataSetChanged();
                        }else {
                            Toast.makeText(context, "Get Counties Failed.", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK, new Intent());
                        }
                        return true;
                    }

                });
    }

}
