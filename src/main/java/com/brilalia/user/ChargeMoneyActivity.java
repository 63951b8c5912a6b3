/*
 * Shows the balance from static state without asking the server, so it is only as fresh as the
 * last write to Common.MoneyAmount. DecimalFormat groups the digits by three with the default
 * locale's separator: 2500000 becomes 2,500,000 under a comma separator, and 0 shows as 0.
 */
package com.brilalia.user;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brilalia.user.utils.Common;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.DecimalFormat;

/** The wallet: the user's balance, Common.MoneyAmount, as the home screen last loaded it. */
public class ChargeMoneyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_money);
        findViewById(R.id.layout_back_arrow).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.txt_balance)).setText(getString(R.string.toman, new DecimalFormat("###,###,###").format(Common.MoneyAmount)));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
