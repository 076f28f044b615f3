package app.melsavik.com.student_app.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Takes no payment: the app has no billing host. FeeDetails keeps its pay_now button hidden, so
 * nothing starts this screen.
 */
public class PaymentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
