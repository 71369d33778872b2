/*
 * Shows a picture given as the intent's data Uri and, on confirm, writes its centred square as a
 * JPEG into the cache dir, returning that file's Uri as the result. initData reads the Uri,
 * initView decodes it once for display, and clip decodes it again to crop it. When reading or
 * writing fails, the screen stays open and no result is set.
 */
package com.fh.dodo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fh.dodo.R;
import com.fh.dodo.base.AppBaseActivity;
import com.fh.dodo.utils.ViewHolderUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 头像裁剪: crops the given picture to its centred square and returns the JPEG file's Uri.
 */
public class ClipImageActivity extends AppBaseActivity {

    /**
     * Source image taken from the launching intent's data; initView and clip both need initData to
     * have set it.
     */
    private Uri uri;

    @Override
    protected int setViewId() {
        return R.layout.activity_clip_image;
    }

    @Override
    public void initData() {
        uri = getIntent().getData();
    }

    @Override
    public void initView() {
        initToolbar();
        ImageView iv = ViewHolderUtils.find(this, R.id.iv_clip_image);
        // Read as clip() reads it.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            iv.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
        ViewHolderUtils.find(this, R.id.btn_clip_confirm).setOnClickListener(this);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText(R.string.clip_image);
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
    public void onClick(View v) {
        if (v.getId() == R.id.btn_clip_confirm) {
            clip();
        }
    }

    private void clip() {
        // A plain file path (Uri.fromFile), so the caller's getRealFilePathFromUri can read it.
        File file = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg");
        // The timestamp in the name makes every crop a new file, so earlier results are not
        // overwritten.
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            Bitmap src = BitmapFactory.decodeStream(in);
            // The side of the square is the shorter edge: a 1200×800 picture gives 800.
            int size = Math.min(src.getWidth(), src.getHeight());
            // The offsets centre the square. For 1200×800, x = (1200 - 800) / 2 = 200 and y = (800
            // - 800) / 2 = 0.
            Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - size) / 2,
                    (src.getHeight() - size) / 2, size, size);
            // JPEG quality 90 on the 0 to 100 scale.
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            // Returning here skips both setResult and finish, so the screen stays open.
            return;
        }
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        finish();
    }
}
