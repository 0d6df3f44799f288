package com.google.firebase.a;

import com.google.android.gms.b.dw;

public final class a_2 {
    private final dw a;

    public a_2(dw delegate) {
        // Runs before the assignment, so construction completes only if this call returns.
        com.google.android.gms.common.internal.c_2.a(delegate);
        this.a = delegate;
    }

    public static class c_2 {
    }

    public static class b_2 {
    }

    public static class a_3 {
    }
}
