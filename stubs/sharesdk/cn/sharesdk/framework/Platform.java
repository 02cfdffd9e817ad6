/*
 * Stand-in for ShareSDK's Platform: just a named share target. The only one used here is
 * "System" (Android's share sheet, see OnekeyShare).
 */
package cn.sharesdk.framework;

public class Platform {
    public static final int ACTION_SHARE = 9;

    private final String mName;

    public Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return mName;
    }
}
