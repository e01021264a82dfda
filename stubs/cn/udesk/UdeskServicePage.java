/*
 * Stand-in for the Udesk SDK's chat screen (vendor): a plain page that shows the Udesk domain and
 * the user's uid it was opened with.
 */
package cn.udesk;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class UdeskServicePage extends Activity {
    public static final String EXTRA_DOMAIN = "udesk_domain";
    public static final String EXTRA_UID = "udesk_uid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(18);
        text.setText("在线客服\n" + getIntent().getStringExtra(EXTRA_DOMAIN)
                + "\nuid: " + getIntent().getStringExtra(EXTRA_UID));
        setContentView(text);
    }
}
