/*
 * Handles a broadcast by toasting the string found under the "xiaoxi" extra, then posting a
 * status-bar notification that opens ShopXiangqing when tapped. onReceive saves the Context in a
 * field first, because fasong takes no arguments and reads it from there.
 */
package com.example.yoshop.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.example.yoshop.R;
import com.example.yoshop.activity.ShopXiangqing;

public class Receiver extends BroadcastReceiver {

	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		Bundle bList = intent.getExtras();
        String name = bList.getString("xiaoxi");
        Toast.makeText(context, name, Toast.LENGTH_SHORT).show();
        fasong();

	}
	private void fasong() {
		//创建一个通知管理者
		NotificationManager nm=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		//创建一个动作
		Intent dongzuo=new Intent(context, ShopXiangqing.class);
		//创建一个延迟界面
		PendingIntent zhixing=PendingIntent.getActivity(context.getApplicationContext(), 0, dongzuo, 0);
		//创建对象
		Notification.Builder builder=new Notification.Builder(context)
		.setAutoCancel(true)
		.setTicker("开卖提醒")
		.setContentTitle("标题")
		.setContentText("限时抢购的商品已开始出售")
		.setContentIntent(zhixing)
		.setSmallIcon(R.drawable.ic_l)
		.setWhen(System.currentTimeMillis());
		// The notification is posted with the fixed id 1, so each new broadcast replaces the
		// previous one instead of stacking another; setAutoCancel removes it once it is tapped.
		Notification notification=builder.build();
		//发送通知 参数(id,通知)
		nm.notify(1, notification);
		
		
	}

}
