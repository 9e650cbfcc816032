package com.example.yoshop;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.yoshop.activity.UiwmActivity;

/**
 * 悬浮窗：FristPageActivity 启动，UiwmActivity 停止。一个小图标浮在所有界面之上，点击打开 UiwmActivity。
 */
public class FloatService extends Service {
	private WindowManager wm;
	private ImageView floatView;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		wm = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
		WindowManager.LayoutParams wmParams = ((BaseApplication) getApplication()).getMywmParams();
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		floatView = new ImageView(this);
		floatView.setImageResource(R.drawable.ic_l);
		floatView.setContentDescription("悬浮窗");
		floatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FloatService.this, UiwmActivity.class);
				intent.putExtra("service", 1);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		wm.addView(floatView, wmParams);
	}

	@Override
	public void onDestroy() {
		wm.removeView(floatView);
		super.onDestroy();
	}
}
