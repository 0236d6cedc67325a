package com.prilerel.fgysdk;

/**
 * Picks the Fgysdk implementation: FgysdkClient when it is in the build, else the no-op one.
 */
public class FgsdkFactory {
    /**
     * A failure of any kind gives the no-op SDK: a missing class, no public no-arg constructor, or
     * a wrong type.
     */
    public static Fgysdk createSDK() {
        try {
            // The name must match the class exactly, so moving or renaming it silently selects
            // EmptyFgysdk.
            return (Fgysdk) Class.forName("com.prilerel.fgysdk.FgysdkClient").newInstance();
        } catch (Exception e) {
            return new EmptyFgysdk();
        }
    }
}
