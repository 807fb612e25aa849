/*
 * Builds basic SIP profiles from credentials and stamps each one with a sequential id.
 */
package com.talletro.siplibrary.api;

import com.talletro.siplibrary.manager.Basic;
import com.talletro.siplibrary.manager.SipProfile;

public class SipHandler {
    private static int accountId = 1;

    public static SipProfile buildBasicAccount(String userName, String password, String domain, String location) {
        SipProfile myBasic_account = new Basic(userName, password, domain, location).buildAccount(new SipProfile());
        // Ids start at 1, and the static counter is shared by every call and never reset.
        myBasic_account.id = accountId;
        accountId++;
        return myBasic_account;
    }
}
