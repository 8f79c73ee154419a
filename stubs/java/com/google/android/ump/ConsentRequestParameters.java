// Stand-in for the User Messaging Platform (consent) SDK, which no registry here serves: only the
// members the app calls. The consent update succeeds, no form is required, ads may be requested.
package com.google.android.ump;

public final class ConsentRequestParameters {
    public static final class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
