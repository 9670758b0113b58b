// Stand-in for the Google AdMob SDK class of this name, not its real code: written from this
// app's calls so it builds and runs without that SDK.
package com.google.ads;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/** Stand-in: keeps what it is given. */
public class AdRequest {
    public enum Gender { MALE, FEMALE, UNKNOWN }

    public static final String TEST_EMULATOR = "TEST_EMULATOR";

    public final Set<String> testDevices = new HashSet<String>();
    public Date birthday;
    public Gender gender;

    public AdRequest addTestDevice(String deviceId) {
        testDevices.add(deviceId);
        return this;
    }

    public AdRequest setBirthday(Date birthday) {
        this.birthday = birthday;
        return this;
    }

    public AdRequest setGender(Gender gender) {
        this.gender = gender;
        return this;
    }
}
