/*
 * Gates the launch of UnityPlayerActivity behind Android runtime permissions. Below API 23,
 * onCreate starts the game at once. From API 23 up, checkAndRequestPermissions collects the four
 * listed permissions that are not yet granted and asks for them in one request. The system then
 * answers in onRequestPermissionsResult. There the game starts if hasNecessaryPMSGranted finds
 * READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE granted; otherwise the app's settings page opens.
 * Each path that leaves this screen calls finish, so Back never returns to it.
 */
package com.mf.saiche;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class ApplyPermissions extends Activity {

    /**
     * Only checkAndRequestPermissions fills this list, with the permissions still missing when it
     * runs.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<>();
    /**
     * Lets onRequestPermissionsResult tell its own request apart from any others that reach this
     * activity.
     */
    private final static int REQUEST_PERMISSIONS_CODE = 100;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runtime permission prompts exist only from API 23, so older devices need no check here.
        if (Build.VERSION.SDK_INT < 23) {
            // lower than api 23, start the game directly.
            Intent intent=new Intent();
            intent.setClass(this, UnityPlayerActivity.class);
            startActivity(intent);
            // Finishing removes this gate from the back stack, so pressing Back in the game does
            // not land here.
            finish();
            Log.i("Apply", "======  API < 23 "+Build.VERSION.SDK_INT);
        } else {
            // check permission
            checkAndRequestPermissions();
            Log.i("Apply", "======  API >= 23 "+Build.VERSION.SDK_INT);
        }
    }
    /**
     * Each of the four checks adds a permission only if it is not yet granted. An empty list means
     * everything is already granted, and the game starts without a prompt.
     */
    private void checkAndRequestPermissions() {
        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR)) {
            mNeedRequestPMSList.add(Manifest.permission.WRITE_CALENDAR);
        }
        if (PackageManager.PERMISSION_GRANTED != ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            mNeedRequestPMSList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (mNeedRequestPMSList.size() == 0) {
            Intent intent=new Intent();
            intent.setClass(this, UnityPlayerActivity.class);
            startActivity(intent);
            finish();
        } else {
            // requestPermissions takes an array, so the list is copied into one sized exactly to
            // it.
            String[] temp = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(temp);
            // The result arrives later, asynchronously, in onRequestPermissionsResult, and this
            // method returns right away.
            ActivityCompat.requestPermissions(this, temp, REQUEST_PERMISSIONS_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS_CODE:
                // The permissions and grantResults arrays are not read. The current state is
                // checked again, and only two permissions decide it, so a denied calendar or
                // location permission still lets the game start.
                if (hasNecessaryPMSGranted()) {
                    Intent intent=new Intent();
                    intent.setClass(this, UnityPlayerActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // 必要的权限没有都被授予，给出错误提示
                    Toast.makeText(this, "应用缺少SDK运行必须的READ_PHONE_STATE、WRITE_EXTERNAL_STORAGE两个权限！请点击\"应用权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
                    // The "package:" URI with this app's package name opens its details page in
                    // system settings. The activity then finishes, so the check runs again only
                    // when this activity is started anew.
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requires both permissions. A denial of either one returns false, and the other two requested
     * permissions play no part.
     */
    private boolean hasNecessaryPMSGranted() {
        return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                && PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
