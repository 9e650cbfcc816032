/*
 * Maps the device's active connection to one of three values: mobile, Wi-Fi or gone. It asks the
 * ConnectivityManager for the active NetworkInfo. It reports GONE when the manager or the info is
 * null, or when the type is neither mobile nor Wi-Fi. Every path assigns a value, so the result is
 * never null.
 */
package com.example.yoshop.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkState {
    public enum  NetWorkStateEnum{//枚举类型变量有wifi,mobile,没网三种情况
        WIFI,MOBILB,GONE
    }
    public NetWorkStateEnum getNetWorkState(Context context){
        NetWorkStateEnum nwse = null;
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm != null){//获取到连接管理器后，继续判断网络类型
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null){
                // Any other transport type falls to default and is reported as GONE.
                switch (info.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        nwse = NetWorkStateEnum.MOBILB;
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        nwse = NetWorkStateEnum.WIFI;
                        break;
                    default:
                        nwse = NetWorkStateEnum.GONE;
                        break;
                }
            }else {
                nwse = NetWorkStateEnum.GONE;
            }
        }else {
            nwse = NetWorkStateEnum.GONE;
        }
        return nwse;

    }





}
