package com.jallevia.settings.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jallevia.R;
import com.jallevia.common.activity.BaseActivity;
import com.jallevia.common.utils.CommonUtils;
import com.jallevia.settings.presenter.VersionInformationPresenter;
import com.jallevia.settings.view.VersionInformationView;

/**
 * Activity that shows software version and MAC address
 */
public class VersionInformationActivity extends BaseActivity<VersionInformationView, VersionInformationPresenter>
        implements VersionInformationView, View.OnClickListener {
    //Declare some views
    private TextView mTV_SoftwareVersion;
    private TextView mTV_MacAddress;
    /**
     * Create an instance of this activity
     */
    @Override
    protected void _onCreate(Bundle savedInstanceState) {
        //Set activity content
        setContentView(R.layout.activity_version_information, false,
                CommonUtils.getString(R.string.layout_main_menu_version_info));
        //Get TextView of software version
        mTV_SoftwareVersion = (TextView) findViewById(R.id.version_info);
        // The version string is prefixed with V, e.g. 1.2 becomes V1.2. append keeps the layout's
        // label and adds the value after a space.
        String appVersionName = "V" + CommonUtils.getAppVersion();
        mTV_SoftwareVersion.append(" " + appVersionName);
        //Get TextView of mac address
        mTV_MacAddress = (TextView) findViewById(R.id.mac_address);
        String temp = CommonUtils.getNewMac();
        // Colons are stripped, so AA:BB:CC:DD:EE:FF shows as AABBCCDDEEFF; any other format is
        // shown unchanged.
        String macAddress = temp.contains(":") ? temp.replace(":", "") : temp;
        mTV_MacAddress.append(" " + macAddress);
        //Set back icon to back image
        setBackBtnImage(R.drawable.back);
    }
    /**
     * @return New VersionInformationPresenter instance
     */
    @Override
    protected VersionInformationPresenter _onCreatePresenter() {
        return new VersionInformationPresenter();
    }
    /**
     * On clicked listener
     * @param v View instance
     */
    @Override
    public void onClick(View v) {
        // Only the header's left button is handled; other clicks are ignored.
        if (v.getId() == R.id.layout_header_left_btn)
            finish();
    }
    /** * Show message tips by toast */
    @Override
    public void toast(String msg) {
        _showToast(msg);
    }
}
