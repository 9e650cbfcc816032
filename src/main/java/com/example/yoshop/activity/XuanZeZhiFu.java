/*
 * Lets the user pick one of four payment methods and returns the choice to the caller. Tapping a
 * row checks its radio button, clears the other three and stores a label in payment. The confirm
 * button and the back arrow both call goBack, which refuses to close until a method is picked.
 * Once a method is picked, goBack returns the label as the payment extra with result code
 * PAYMENT_CHOSEN.
 */
package com.example.yoshop.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.example.yoshop.BaseActivity;
import com.example.yoshop.BaseApplication;
import com.example.yoshop.R;

public class XuanZeZhiFu extends BaseActivity {

    private RelativeLayout wechat_pay_rv, cod_pay_rv, alipay_rv, balance_pay_rv;
    private RadioButton wechat_pay_radio, cod_pay_radio, alipay_radio, balance_pay_radio;
    private ImageView confirm_pay_btn;
    /**
     * Result code sent back on success; a caller has to compare resultCode with this value,
     * because RESULT_OK is not used.
     */
    private static final int PAYMENT_CHOSEN = 1000;
    /**
     * Label of the chosen method; it stays empty until a row is tapped, and goBack treats empty as
     * no choice.
     */
    private String payment = ""; //支付方式
    private ImageView zhifufangshi_back;

    @Override
    protected int setContentView() {
        return R.layout.xuanzezhifufangshi;
    }

    @Override
    protected void findView() {
        wechat_pay_rv = (RelativeLayout) findViewById(R.id.wechat_pay_rv);
        cod_pay_rv = (RelativeLayout) findViewById(R.id.cod_pay_rv);
        alipay_rv = (RelativeLayout) findViewById(R.id.alipay_rv);
        balance_pay_rv = (RelativeLayout) findViewById(R.id.balance_pay_rv);

        wechat_pay_radio = (RadioButton) findViewById(R.id.wechat_pay_radio);
        cod_pay_radio = (RadioButton) findViewById(R.id.cod_pay_radio);
        alipay_radio = (RadioButton) findViewById(R.id.alipay_radio);
        balance_pay_radio = (RadioButton) findViewById(R.id.balance_pay_radio);

        confirm_pay_btn = (ImageView) findViewById(R.id.confirm_pay_btn);
        zhifufangshi_back = (ImageView) findViewById(R.id.zhifufangshi_back);

    }

    @Override
    protected void registerListener() {
        // Listeners sit on the four rows, and BaseOnClick sets the radio states from code.
        wechat_pay_rv.setOnClickListener(this);
        cod_pay_rv.setOnClickListener(this);
        alipay_rv.setOnClickListener(this);
        balance_pay_rv.setOnClickListener(this);
        confirm_pay_btn.setOnClickListener(this);
        zhifufangshi_back.setOnClickListener(this);
    }

    @Override
    protected void BaseOnClick(View view) {
        switch (view.getId()) {
            case R.id.alipay_rv:
                // Each row branch sets all four radio buttons explicitly so that exactly one stays
                // checked, and the last row tapped decides payment.
                cod_pay_radio.setChecked(false);
                alipay_radio.setChecked(true);
                wechat_pay_radio.setChecked(false);
                balance_pay_radio.setChecked(false);
                payment = "支付宝";
                break;

            case R.id.cod_pay_rv:
                cod_pay_radio.setChecked(true);
                alipay_radio.setChecked(false);
                wechat_pay_radio.setChecked(false);
                balance_pay_radio.setChecked(false);
                payment = "货到付款";
                break;

            case R.id.wechat_pay_rv:
                cod_pay_radio.setChecked(false);
                alipay_radio.setChecked(false);
                wechat_pay_radio.setChecked(true);
                balance_pay_radio.setChecked(false);
                payment = "微信支付";
                break;

            case R.id.balance_pay_rv:
                cod_pay_radio.setChecked(false);
                alipay_radio.setChecked(false);
                wechat_pay_radio.setChecked(false);
                balance_pay_radio.setChecked(true);
                payment = "余额支付";
                break;
            case R.id.confirm_pay_btn:
            	goBack();
                break;
			// The back arrow also goes through goBack, so it returns the current choice and does
			// not leave this screen while nothing is picked.
			case R.id.zhifufangshi_back:
				goBack();
				break;
        }
    }

    public void goBack() {
	   // Without a choice only a toast is shown and the activity stays open.
	   if (payment.equals("")) {
            BaseApplication.toastMsg("您还未选择任何支付方式!");
        }else{
            Intent intent = new Intent();
            intent.putExtra("payment", payment);
            // The caller receives the label in the payment extra together with PAYMENT_CHOSEN.
            setResult(PAYMENT_CHOSEN, intent);
            finish();
        }
    }
    @Override
    protected void startActivity() {

    }

}
