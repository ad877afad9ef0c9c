package p5;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;

import app.base.SimpleActivity;
import bj.AppUtils;

/**
 * Base of the player screens: after the layout is set up it starts and binds the playback service
 * and calls onServiceBound once the binding is made.
 */
public abstract class BaseActivity extends SimpleActivity {

    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            onServiceBound();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    protected abstract Class<? extends Service> getServiceClass();

    protected void onServiceBound() {
    }

    /** The toolbar's gift badge: a visibility. */
    protected void onGiftBadgeChanged(int visibility) {
    }

    protected void hideGiftBadge() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, getServiceClass());
        startService(intent);
        bound = bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /** Work left until the screen has settled: the gift badge shows only while ads are on. */
    protected void runDelayedTasks() {
        if (AppUtils.isAdsEnabled(this)) {
            onGiftBadgeChanged(View.VISIBLE);
        } else {
            hideGiftBadge();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bound) {
            bound = false;
            unbindService(connection);
        }
    }
}
