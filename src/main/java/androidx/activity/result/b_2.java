package androidx.activity.result;

/**
 * Reporter's string helper: appends its parts, in order, to the builder.
 */
public final class b_2 {

    private b_2() {
    }

    public static void C(StringBuilder builder, String a, String b, String c, String d) {
        builder.append(a).append(b).append(c).append(d);
    }
}
