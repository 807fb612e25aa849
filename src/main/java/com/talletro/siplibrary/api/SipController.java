/*
 * Holds one PjSipService behind a lazily created singleton and forwards account, call, video,
 * message and preference requests to it. loadSip stops any running stack, creates the service if
 * it is still absent, gives it the new context and loads the stack; startSip then starts it. Until
 * loadSip has run, most forwarding methods do nothing or return false or null.
 */
package com.talletro.siplibrary.api;

import android.content.Context;
import android.os.Bundle;
import android.view.SurfaceView;

import com.talletro.siplibrary.manager.SipCallSession;
import com.talletro.siplibrary.manager.SipProfile;
import com.talletro.siplibrary.pjsip.PjSipService;
import com.talletro.siplibrary.utils.Logger;

public class SipController {
    private static final String THIS_FILE = "SipController";
    private static SipController gInstance = null;
    private PjSipService pjService;

    private SipController() {
    }

    /**
     * Creates the instance on the first call, and later calls return that same one, so every
     * caller shares the service it holds.
     */
    public static SipController getInstance() {
        if (gInstance == null) {
            gInstance = new SipController();
        }
        return gInstance;
    }

    /**
     * An existing service is reused, but it always gets the new context before loading; the result
     * is whatever loadStack reports.
     */
    private boolean loadStatck(Context ctx) {
        if (this.pjService == null) {
            this.pjService = new PjSipService();
        }
        this.pjService.setSipContext(ctx);
        return this.pjService.loadStack();
    }

    /**
     * When no service exists it is loaded first and then started; an existing service is started
     * without reloading.
     */
    private boolean startSipStack(Context ctx) {
        if (this.pjService == null && !loadStatck(ctx)) {
            Logger.e(THIS_FILE, "Unable to load SIP stack !! ");
            return false;
        } else if (this.pjService.sipStart(ctx)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true when no service exists; otherwise it returns the result of sipStop.
     */
    private boolean stopSipStack() {
        Logger.d(THIS_FILE, "Stop sip stack");
        boolean ret = true;
        if (this.pjService != null) {
            boolean ret2 = this.pjService.sipStop();
            ret = true & ret2;
        }
        if (ret) {
            return true;
        }
        return false;
    }

    /**
     * Loading only happens after a successful stop, so a stack that fails to stop is left in place
     * and false is returned.
     */
    public boolean loadSip(Context ctx) {
        if (stopSipStack()) {
            return loadStatck(ctx);
        }
        return false;
    }

    public boolean startSip(Context ctx) {
        if (this.pjService != null) {
            return this.pjService.sipStart(ctx);
        }
        return false;
    }

    public void makeCall(String uriToCall, boolean isVideo, SipProfile sipAccount, Context ctx) {
        // Throws a SecurityException before anything else unless the caller or this process holds
        // the SIP permission.
        ctx.enforceCallingOrSelfPermission("android.permission.USE_SIP", null);
        Bundle b = new Bundle();
        b.putBoolean("opt_call_video", isVideo);
        if (this.pjService != null) {
            // The profile's id is narrowed to int here, and the profile itself is passed along as
            // well.
            this.pjService.makeCall(uriToCall, (int) sipAccount.id, b, sipAccount);
        }
    }

    public SipProfile registerSipAccount(String userName, String password, String domain, String location) {
        Logger.d(THIS_FILE, "buildAccount");
        SipProfile removeAccount = SipHandler.buildBasicAccount(userName, password, domain, location);
        // Needs loadSip to have run first, because pjService is used here without a null check.
        this.pjService.addAccount(removeAccount);
        return removeAccount;
    }

    public boolean unregisterSipAccount(SipProfile account) {
        boolean bret = false;
        Logger.d(THIS_FILE, "unregisterSipAccount");
        if (this.pjService != null) {
            bret = this.pjService.unregistener(account);
        }
        if (bret) {
            return true;
        }
        return false;
    }

    public SipCallSession[] getCalls() {
        if (this.pjService != null) {
            return this.pjService.getCalls();
        }
        return null;
    }

    public void setVideoAndroidRenderer(int call_id, SurfaceView sVSurfaceView) {
        if (this.pjService != null) {
            this.pjService.setVideoAndroidRenderer(call_id, sVSurfaceView);
        }
    }

    public void setUserCalist(String userName, String password, String ip) {
        if (this.pjService != null) {
            this.pjService.setUserCalist(userName, password, ip);
        }
    }

    public void setTranslateMode(boolean mode) {
        if (this.pjService != null) {
            this.pjService.getPrefs().setTranslateMode(mode);
        }
    }

    public boolean sendMessage(String msg, SipProfile acc, String toID) {
        Object obj = null;
        if (this.pjService != null) {
            // Success means the service returned a non-null object; with no service, false is
            // returned.
            obj = this.pjService.sendMessage(acc, toID, msg, acc.id);
        }
        if (obj != null) {
            return true;
        }
        return false;
    }
}
