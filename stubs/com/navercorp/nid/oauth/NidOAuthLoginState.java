/* Stand-in for Naver ID login's login state. */
package com.navercorp.nid.oauth;

public enum NidOAuthLoginState {
    NEED_INIT, NEED_LOGIN, OK
}
