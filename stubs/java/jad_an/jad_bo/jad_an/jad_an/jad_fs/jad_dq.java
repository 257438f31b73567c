/*
 * Stand-in for the JD ad SDK's internal classes (jad_an packages) that CustomAdEvent extends and
 * calls, which can't be had here: only the members CustomAdEvent uses.
 */
package jad_an.jad_bo.jad_an.jad_an.jad_fs;

/** Base of an ad event. */
public class jad_dq {
}
