/* Stand-in for the LINE SDK's OpenID token: its raw JWT and the email claim. */
package com.linecorp.linesdk;

public class LineIdToken {
    private final String rawString;
    private final String email;

    public LineIdToken(String rawString, String email) {
        this.rawString = rawString;
        this.email = email;
    }

    public String getRawString() {
        return rawString;
    }

    public String getEmail() {
        return email;
    }
}
