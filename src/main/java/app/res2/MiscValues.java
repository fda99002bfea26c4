/*
 * Six int constants whose values rise in declaration order from 2131558400 to 2131558405; the
 * three blank finals get their values in the static block, so they are not compile-time constants.
 */
package app.res2;

public final class MiscValues {

    public static final int compass_boundary = 2131558400;

    public static final int compass_boundary_new;

    public static final int compass_reference = 2131558402;

    public static final int compass_reference_new;

    public static final int decibel_max_value;

    public static final int ic_launcher = 2131558405;

    static {
        compass_boundary_new = 2131558401;
        compass_reference_new = 2131558403;
        decibel_max_value = 2131558404;
    }
}
