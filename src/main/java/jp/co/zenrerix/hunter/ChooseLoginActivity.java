/*
 * Shows a login-type screen with two buttons over a transparent window and hands control back to
 * the caller through setResult. Both buttons return the same result: code 1 with a "subchannel"
 * extra set to the empty string. The back key is intercepted so it does not close the screen.
 */
package jp.co.zenrerix.hunter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.tencent.tmgp.zhaohegame.android.Odin.R;

public class ChooseLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chooselogin_type);
        // The decor view background is cleared so only the layout's own views paint anything.
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        Button loginbtn_qq = findViewById(R.id.loginbtn_qq);
        Button loginbtn_wx = findViewById(R.id.loginbtn_wx);

        loginbtn_qq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("subchannel", "");
                // Result code 1 is delivered to onActivityResult of the activity that called
                // startActivityForResult, and finish() then closes this screen.
                setResult(1, intent);
                finish();
            }
        });

        loginbtn_wx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("subchannel", "");
                setResult(1, intent);
                finish();
            }
        });

    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never reaches super.onKeyDown, so the default back handling is not started from
        // here, and returning false reports the key as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            /*
             * 重写这个方法.在回退时不做任务处理或者做我们自己的处理
             * [系统默认的处理是:关闭这个界面(finish()),同样,这个关闭操作回触发onDestory()]
             */
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
