/*
 * Stand-in for the JD ad SDK's internal classes (jad_an packages) that CustomAdEvent extends and
 * calls, which can't be had here: only the members CustomAdEvent uses.
 */
package jad_an.jad_bo.jad_an.jad_an.jad_mz;

/** An ad request; g() is its placement id. */
public class jad_fs {
    private final String placementId;

    public jad_fs(String placementId) {
        this.placementId = placementId;
    }

    public String g() {
        return placementId;
    }
}
