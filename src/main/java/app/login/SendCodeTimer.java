/*
 * Counts down the wait before another code can be sent. The send-code button is disabled and shows
 * the remaining seconds with part of the label in red. When time runs out, its label is restored
 * and it is enabled again.
 */
package app.login;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import app.sdk.StringDecoder;

public final class SendCodeTimer extends CountDownTimer {
    public final TextView sendCodeButton;

    public SendCodeTimer(TextView sendCodeButton) {
        // 60000 ms in total with a tick every 1000 ms, so the label counts seconds down from about
        // 60.
        super(60000, 1000);
        this.sendCodeButton = sendCodeButton;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        sendCodeButton.setEnabled(false);
        // Seconds come from integer division, e.g. 59500 ms shows 59; a decoded suffix is
        // appended. The red span covers the first occurrence of a decoded substring and has that
        // substring's length.
        String str = millisUntilFinished / 1000 + StringDecoder.decode("", "");
        int spanStart = str.indexOf(StringDecoder.decode("", ""));
        int spanEnd = spanStart + StringDecoder.decode("", "").length();
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        builder.setSpan(redSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        sendCodeButton.setText(builder);
    }

    @Override
    public void onFinish() {
        // CountDownTimer.cancel does not call onFinish, so the callbacks' cancel-then-start keeps
        // the button disabled until a full countdown ends.
        sendCodeButton.setText(StringDecoder.decode("", ""));
        sendCodeButton.setEnabled(true);
    }
}
