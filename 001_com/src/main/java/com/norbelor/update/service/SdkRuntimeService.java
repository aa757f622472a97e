package com.norbelor.update.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.norbelor.common.DebugLog;
import com.norbelor.common.DeviceHashUtils;
import com.norbelor.common.HolaRtState;
import com.norbelor.core.network.RtLoaderConfig;
import com.norbelor.engine.config.RuntimeUpdater;
import com.selrevia.gplay.constants.FileConstants;

import java.util.Locale;

public class SdkRuntimeService extends Service {

    boolean debug;

    BroadcastReceiver connectivityReceiver;

    boolean running = true;
    boolean requestUpdateInitialized = false;

    private SdkRuntimeStub binder = new RuntimeBridgeImpl(this);

    @Override
    public void onCreate() {
        if (DebugLog.isEnabled()) {
            DebugLog.d("http", "SdkRuntimeService onCreate call.... ");
        }
        super.onCreate();
        RtLoaderConfig.init(getApplicationContext());
        FileConstants.init(RtLoaderConfig.getAppContext());
        if(!HolaRtState.isInitialized())
            HolaRtState.init(RtLoaderConfig.getAppContext());

        registerConnectivityReceiver();
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectivityReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerConnectivityReceiver() {
        try {
            connectivityReceiver = new ConnectivityReceiver(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initRequestUpdate(){
        if(!requestUpdateInitialized){
            requestUpdateInitialized = true;
            RuntimeUpdater.startCheck();
        }
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        if (DebugLog.isEnabled()) {
            DebugLog.d("http", "onRebind call, initRequestUpdate.... " + requestUpdateInitialized + ", debug " + this.debug);
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (DebugLog.isEnabled()) {
            DebugLog.d("http", "onStart call, initRequestUpdate.... " + requestUpdateInitialized + ", debug " + this.debug);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null){
            boolean debug = intent.getBooleanExtra("debug", true);
            boolean IsEmulator = intent.getBooleanExtra("emulator", false);
            if (DebugLog.isEnabled()) {
                DebugLog.d("http", "onStartCommand call, initRequestUpdate.... " + requestUpdateInitialized + ", debug " + debug + ", IsEmulator " + IsEmulator);
            }
            DebugLog.setEnabled(debug);
            if (!requestUpdateInitialized && !IsEmulator) {
                initRequestUpdate();
            }
        }
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        if(intent != null){
            boolean debug = intent.getBooleanExtra("debug", true);
            boolean IsEmulator = intent.getBooleanExtra("emulator", false);
            if (DebugLog.isEnabled()) {
                DebugLog.d("http", "onBind call, initRequestUpdate.... " + requestUpdateInitialized + ", debug " + debug + ", IsEmulator " + IsEmulator);
            }
            DebugLog.setEnabled(debug);
            if (!requestUpdateInitialized && !IsEmulator) {
                initRequestUpdate();
            }
        }
        return this.binder;
    }

    @Override
    public void onDestroy() {
        if (DebugLog.isEnabled()) {
            DebugLog.d("http", "onDestroy call.... ");
        }
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        running = false;
        super.onDestroy();
    }
}
