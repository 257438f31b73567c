/*
 * Stand-in for the JD ad SDK's internal classes (jad_an packages) that CustomAdEvent extends and
 * calls, which can't be had here: only the members CustomAdEvent uses.
 */
package jad_an.jad_bo.jad_an.jad_an.jad_fs.jad_bo;

import com.jd.ad.sdk.model.error.JadError;

import jad_an.jad_bo.jad_an.jad_an.jad_fs.jad_dq;
import jad_an.jad_bo.jad_an.jad_an.jad_mz.jad_er;

/** The events of an ad event, by placement id. */
public interface jad_jw {
    /** Closed. */
    void jad_an(String placementId);

    /** Loaded. */
    void jad_an(String placementId, jad_er response);

    /** Render failed. */
    void jad_an(String placementId, JadError error);

    /** Rendered. */
    void jad_an(String placementId, Object ad, jad_dq event);

    /** Exposed. */
    void jad_bo(String placementId);

    /** Load failed. */
    void jad_bo(String placementId, JadError error);

    /** Clicked. */
    void jad_cp(String placementId);
}
