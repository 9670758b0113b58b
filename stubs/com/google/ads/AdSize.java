// Stand-in for the Google AdMob SDK class of this name, not its real code: written from this
// app's calls so it builds and runs without that SDK.
package com.google.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    public final int width;
    public final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
