// Stand-in for Google's ad library, which is not served here: the banner size alone.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
