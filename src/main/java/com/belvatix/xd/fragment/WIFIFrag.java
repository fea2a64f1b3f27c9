/*
 * Shows the address of a local sharing server reachable over Wi-Fi, and keeps the server, a
 * broadcast receiver and a screen wake lock active only while the fragment is resumed. onResume
 * refreshes the state, registers for Wi-Fi state and connectivity broadcasts, and acquires the
 * wake lock created in onCreateView; onPause stops the server, unregisters the receiver and
 * releases the lock, so the two methods must stay paired. refreshWifiState sets the text from the
 * Wi-Fi state. When connected, it starts ShareServer and registers this fragment as the IP
 * listener, and onIpUpdated then rewrites the shown address on the UI thread.
 */
package com.belvatix.xd.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.analytics.agent.PageTracker;
import com.belvatix.xd.coredata.callback.IpAddressListener;
import com.belvatix.xd.model.wifi.ShareServer;
import com.belvatix.xd.model.wifi.WebDirectory;
import com.belvatix.xd.model.wifi.WifiUtils;
import com.belvatix.xd.vfs.MediaStoreFileLibrary;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ln.wenjianguanli.R;

/**
 * WIFI传输界面
 */
public class WIFIFrag extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, IpAddressListener {

    /**
     * Set on each refreshWifiState; while false, buildServerUrl returns an empty string.
     */
    private boolean connected = false;
    private PowerManager.WakeLock wakeLock;
    private TextView ipTextView;
    MediaStoreFileLibrary fileScanner = null;
    TextView lookFilesTextView;

    BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each Wi-Fi state or connectivity broadcast reruns the whole refresh, including the
            // server start when connected.
            refreshWifiState();
        }
    };

    final void refreshWifiState() {
        WebDirectory.setDirectory("wifibooks/");
        WifiManager wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);

        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) { //检查当前WIFI状态
            ipTextView.setText(getResources().getString(R.string.wifi_enable));
            ipTextView.setClickable(true);
        } else if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED
                || wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLING) {
            ipTextView.setText(getResources().getString(R.string.wifi_disable));
            ipTextView.setClickable(false);
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        connected = WifiUtils.isConnected(wifiManager, wifiInfo);
        // When connected, this branch sets both the text and its clickability, so it decides what
        // is finally shown.
        if (connected) {
            int ipAddress = wifiInfo.getIpAddress();
            String ipString = WifiUtils.intToIp(ipAddress);
            // buildServerUrl adds the http scheme and port 12345, the same port passed to
            // ShareServer.start on the next line, so both must change together.
            ipTextView.setText(buildServerUrl(ipString));
            ShareServer.start(getActivity(), 12345);
            ShareServer.listener.setListener(this);
            // Not clickable while connected, so tapping the address does not open settings.
            ipTextView.setClickable(false);
        } else {
            ipTextView.setText(getResources().getString(R.string.wifi_net_work_disable));
            // Clickable while not connected, so a tap opens system settings through onClick.
            ipTextView.setClickable(true);
        }
    }

    private void bindViews(View v) {
        this.ipTextView = (TextView) v.findViewById(R.id.wifi_ip_tv);
        this.lookFilesTextView = (TextView) v.findViewById(R.id.wifi_look_upfiles_tv);
        ipTextView.setOnClickListener(this);
    }

    private String buildServerUrl(String ipString) {
        return connected ? "http://" + ipString + ":12345" : "";
    }

    @Override
    public void onIpUpdated(final String ipString) {
        // The TextView is updated on the UI thread, because the listener callback is not assumed
        // to run there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ipTextView.setText(buildServerUrl(ipString));
            }
        });
    }

    @Override
    public void onAttach(final Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        fileScanner = MediaStoreFileLibrary.getInstance(activity);
        super.onAttach(activity);
    }

    @OnClick({R.id.wifi_ip_tv})
    @Override
    public void onClick(View v) {
        // The root view also routes clicks here, but its id has no case, so those clicks do
        // nothing.
        switch (v.getId()) {
            case R.id.wifi_ip_tv:
                final Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new wake lock is made on each view creation; onResume acquires it and onPause releases
        // it.
        wakeLock = ((PowerManager) getActivity().getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "WifiTransmissionFragment"
        );
        View v = inflater.inflate(R.layout.wifi_layout, container, false);
        ViewUtils.inject(v);
        bindViews(v);
        v.findViewById(R.id.wifi_root_parent).setOnClickListener(this);
        setHasOptionsMenu(true);
        return v;
    }

    @Override
    public void onItemClick(AdapterView viewParent, View view, int position, long id) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume in reverse: stop the server, unregister the receiver, then release the
        // wake lock.
        ShareServer.stop();
        getActivity().unregisterReceiver(wifiStateReceiver);
        wakeLock.release();
        PageTracker.onPause(getActivity());
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clears every item so this page shows no options menu.
        if (menu != null) menu.clear();
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshWifiState();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(wifiStateReceiver, filter);
        wakeLock.acquire();
        PageTracker.onResume(getActivity());
    }
}
