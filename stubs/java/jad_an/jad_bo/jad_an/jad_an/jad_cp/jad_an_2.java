/*
 * Stand-in for the JD ad SDK's internal classes (jad_an packages) that CustomAdEvent extends and
 * calls, which can't be had here: only the members CustomAdEvent uses.
 */
package jad_an.jad_bo.jad_an.jad_an.jad_cp;

/** Listens to a custom ad event's load. */
public interface jad_an_2 {
}
