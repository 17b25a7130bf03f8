/*
 * Shows a toolbar titled About with its next button hidden, a version line built from the
 * installed package's versionName, and a policy text that opens Config.POLICY_URL in a viewer; the
 * toolbar's back button finishes the activity.
 */
package com.alrotix.videoeditor.moviemaker;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alrotix.videoeditor.moviemaker.gallerynew.ui.ToolbarView;

/**
 * The app's name and version, and a link to the privacy policy at Config.POLICY_URL.
 */
public class AboutActivity extends BaseAppCompat implements ToolbarView.OnClickBackListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which would otherwise make it throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about);
        ToolbarView toolbar = findViewById(R.id.mMainToolbar);
        toolbar.setOnClickBackMenuListener(this);
        toolbar.setTitle(getString(R.string.about));
        toolbar.hideNext();

        // Stays empty if the package lookup fails, so the version text still formats.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.tvVersion)).setText(getString(R.string.about_version, version));
        findViewById(R.id.tvPolicy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity throws ActivityNotFoundException if no app can open the URL.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Config.POLICY_URL)));
            }
        });
    }

    @Override
    public void onClickBack() {
        finish();
    }
}
