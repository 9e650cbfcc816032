package com.example.yoshop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.example.yoshop.BaseActivity;
import com.example.yoshop.R;

/**
 * 选择收货地点: the user enters the place (小区/大厦) and its street address, which go back to the
 * address editor as "title" and "snippet" with the place's area fields: those it was given while the
 * place stays the same, none for a new place (none known without a map).
 */
public class GoodsAddressEditActivity extends BaseActivity {
	private EditText et_title, et_snippet;

	@Override
	protected int setContentView() {
		return R.layout.activity_goods_address_edit;
	}

	@Override
	protected void findView() {
		et_title = (EditText) findViewById(R.id.goods_address_title);
		et_snippet = (EditText) findViewById(R.id.goods_address_snippet);
	}

	@Override
	protected void registerListener() {
		findViewById(R.id.goods_address_back).setOnClickListener(this);
		findViewById(R.id.goods_address_ok).setOnClickListener(this);
	}

	@Override
	protected void startActivity() {
		String search = getIntent().getStringExtra("search");
		if (search != null) {
			et_title.setText(search);
		}
	}

	@Override
	protected void BaseOnClick(View v) {
		switch (v.getId()) {
		case R.id.goods_address_back:
			finish();
			break;
		case R.id.goods_address_ok:
			Intent data = new Intent();
			data.putExtra("title", et_title.getText().toString());
			data.putExtra("snippet", et_snippet.getText().toString());
			boolean samePlace = et_title.getText().toString().equals(getIntent().getStringExtra("search"));
			for (String name : new String[] { "province", "pcode", "city", "citycode", "district", "adcode",
					"gridcode", "lon", "lat" }) {
				data.putExtra(name, samePlace ? getIntent().getStringExtra(name) : "");
			}
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}
}
