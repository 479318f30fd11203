/*
 * Chooser screen: four views start MainActivity with a different "ori" orientation extra, which
 * MainActivity passes to setRequestedOrientation. Three others set INFChannel.defaultOtherInfo to
 * "1", "2" or "3" without leaving the screen.
 */
package hf.sdk.demo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.ixlezo.hanfeng.R;

import hf.sdk.common.utils.misc.INFChannel;

public class TestActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hfdemo_activity_main);
        findViewById(R.id.root_keyboard).setOnClickListener(this);
        findViewById(R.id.fl_content).setOnClickListener(this);
        findViewById(R.id.iv_exit_logo).setOnClickListener(this);
        findViewById(R.id.tv_exit_title).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_ad).setOnClickListener(this);
        findViewById(R.id.tv_gift).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A new Intent is built for each click; the three channel cases never use it.
        Intent intent = new Intent();
        switch (v.getId()){
            // The four launch cases request landscape, portrait, sensor landscape and unspecified
            // orientation, in that order.
            case R.id.root_keyboard:
                intent.putExtra("ori", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.fl_content:
                intent.putExtra("ori", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_exit_logo:
                intent.putExtra("ori", ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_exit_title:
                intent.putExtra("ori", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                intent.setClass(this, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_close:
                // defaultOtherInfo is a static field, so the chosen value stays in place for
                // MainActivity screens started later until another of these views changes it.
                INFChannel.defaultOtherInfo = "1";
                break;
            case R.id.iv_ad:
                INFChannel.defaultOtherInfo = "2";
                break;
            case R.id.tv_gift:
                INFChannel.defaultOtherInfo = "3";
                break;
        }
    }
}
