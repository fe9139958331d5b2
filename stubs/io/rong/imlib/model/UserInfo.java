// Stand-in for the RongCloud IM SDK (not served): the name and picture kept for one chat user.
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {

    private String name;
    private Uri portraitUri;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPortraitUri(Uri portraitUri) {
        this.portraitUri = portraitUri;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }
}
