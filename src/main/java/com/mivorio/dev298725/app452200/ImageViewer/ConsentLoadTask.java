/*
 * Implements two callback interfaces over three untyped fields whose meaning depends on the
 * constructor used. b() reads them as a helper, an activity and a result callback: it either calls
 * the callback with null at once or assembles a consent form from the consent SDK's component
 * providers and starts its load. q() switches on kind: kind 2 launches a job from a context,
 * dispatcher and block, and any other kind hands a block to an executor and returns the tag. Each
 * branch registers its hook on the request's completer only when one exists.
 */
package com.mivorio.dev298725.app452200.ImageViewer;

import android.app.Activity;

import app.ui.gallery.ConsentFormCallback;

import b8.c0_2;

import com.google.android.gms.internal.consent_sdk.a3_2;
import com.google.android.gms.internal.consent_sdk.a6_2;
import com.google.android.gms.internal.consent_sdk.b0_2;
import com.google.android.gms.internal.consent_sdk.d7_2;
import com.google.android.gms.internal.consent_sdk.g0_2;
import com.google.android.gms.internal.consent_sdk.o1_2;

import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import la.v0_2;

public final class ConsentLoadTask implements i8.d_2, u.j_2 {

    /**
     * Fixes kind to 2 so q() takes the job branch; the block is cast to u9.h_2 here, so a block of
     * another type fails with ClassCastException at construction.
     */
    public ConsentLoadTask(s9.h_2 context, la.w_2 dispatcher, ba.p_2 block) {
        this.kind = 2;
        this.first = context;
        this.second = dispatcher;
        this.third = (u9.h_2) block;
    }
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * b() ignores kind and casts the fields to helper, activity and callback, so it only works on
     * instances built with those types.
     */
    public ConsentLoadTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void b() {
        n4.n_2 consentHelper = (n4.n_2) this.first;
        Activity activity = (Activity) this.second;
        c0_2 onResult = (c0_2) this.third;
        // The explicit getClass() makes a null helper fail fast with NullPointerException; the
        // helper is not read again in this method.
        consentHelper.getClass();

        ConsentFormCallback onConsentInfoUpdateSuccess = new ConsentFormCallback(onResult);

        com.google.android.gms.internal.consent_sdk.c_2 consentComponent = com.google.android.gms.internal.consent_sdk.c_2.c(activity);

        // When this check on the component is true no form is built: the wrapped callback is
        // called with null and the method returns before any load time is recorded.
        if (((a3_2) ((d7_2) consentComponent.h).c()).a()) {
            onConsentInfoUpdateSuccess.a(null);
            return;
        }

        // Record the time of this load attempt
        ((Queue) ((b0_2) ((d7_2) consentComponent.g).c()).i.get()).add(Long.valueOf(System.currentTimeMillis()));

        com.google.android.gms.internal.consent_sdk.q_2 formLoader =
                (com.google.android.gms.internal.consent_sdk.q_2)
                        ((d7_2) consentComponent.e).c();

        g0_2.a();

        com.google.android.gms.internal.consent_sdk.p_2 loadListener =
                new com.google.android.gms.internal.consent_sdk.p_2(activity, onConsentInfoUpdateSuccess);

        a6_2 errorListener =
                new a6_2(2, onConsentInfoUpdateSuccess);

        formLoader.getClass();

        com.google.android.gms.internal.consent_sdk.r_2 formData = null;

        g0_2.a();

        formData = (com.google.android.gms.internal.consent_sdk.r_2) formLoader.c.get();
        // With no form data available, the error listener gets an error built from this message
        // and code 3, and the load stops here.
        if (formData == null) {
            errorListener.a(
                    new o1_2(
                            "No available form can be built.",
                            3
                    )
                            .a()
            );
            return;
        }

        com.google.android.gms.internal.consent_sdk.b_2 formComponent =
                (com.google.android.gms.internal.consent_sdk.b_2)
                        formLoader.a.c();

        formComponent.getClass();

        d7_2 scopedProvider =
                d7_2.a(
                        new a6_2(4, (a6_2) formComponent.u.b)
                );
        a6_2 formDataFactory =
                new a6_2(8, formData);
        a6_2 delegateFactory =
                new a6_2(7);

        a6_2 baseFactory =
                (a6_2) formComponent.u.b;
        d7_2 componentProvider =
                (d7_2) formComponent.u.f;
        com.google.android.gms.internal.consent_sdk.f sdkModule =
                (com.google.android.gms.internal.consent_sdk.f) formComponent.u.i_2;
        d7_2 secondaryProvider =
                (d7_2) formComponent.u.c_3;

        l5.o_2 formFactory =
                new l5.o_2(
                        baseFactory,
                        scopedProvider,
                        componentProvider,
                        sdkModule,
                        delegateFactory,
                        secondaryProvider
                );
        com.google.android.gms.internal.consent_sdk.p_2 formBuilder =
                new com.google.android.gms.internal.consent_sdk.p_2(scopedProvider, formFactory);

        d7_2 formProvider = d7_2.a(new com.google.android.gms.internal.consent_sdk.m_2(
                baseFactory,
                (d7_2) formComponent.u.d,
                scopedProvider,
                secondaryProvider,
                formDataFactory,
                formBuilder,
                (d7_2) formComponent.u.g
        ));

        // delegateFactory was handed to formFactory before formProvider existed; assigning v here
        // closes that loop, and the check makes a second assignment throw IllegalStateException
        // instead of replacing the provider.
        if (((d7_2) delegateFactory.v) != null) {
            throw new IllegalStateException();
        }
        delegateFactory.v = formProvider;
        com.google.android.gms.internal.consent_sdk.l_2 consentForm =
                (com.google.android.gms.internal.consent_sdk.l_2) delegateFactory.c();

        // n is set before b() starts the load; both listeners passed in were built around the same
        // wrapped callback.
        consentForm.n = true;
        consentForm.b(loadListener, errorListener);
    }

    @Override
    public Object q(u.i request) {
        switch (kind) {
            case 2: {
                s9.h_2 context = (s9.h_2) this.first;
                la.w_2 dispatcher = (la.w_2) this.second;
                u9.h_2 block = (u9.h_2) this.third;
                // The context entry keyed by la.t_2.v is cast to v0_2 and wrapped in s2, which is
                // registered on the completer with q2.i.INSTANCE when the request has one.
                final v0_2 jobBuilder = (v0_2) context.o(la.t_2.v);
                androidx.emoji2.text.s_2 s2 = new androidx.emoji2.text.s_2(10, jobBuilder);
                u.h_2 completer = request.c;
                if (completer != null) {
                    completer.b(s2, q2.i.INSTANCE);
                }
                // Returns whatever la.x_2.n gives for a scope from the context, the dispatcher and
                // a p1.a_2 holding the block and the request.
                return la.x_2.n(la.x_2.a(context), null, dispatcher, new p1.a_2((ba.p_2) (block), request, null), 1);
            }
            default: {
                Executor executor = (Executor) this.first;
                String tag = (String) this.second;
                ba.a_2 block = (ba.a_2) this.third;
                // cancelled starts false and is shared by cancelListener, registered on the
                // completer, and the q2.n_2 task, so both see the same flag.
                AtomicBoolean cancelled = new AtomicBoolean(false);
                q2.m_2 cancelListener = new q2.m_2(cancelled, 0);
                u.h_2 completer = request.c;
                if (completer != null) {
                    completer.b(cancelListener, q2.i.INSTANCE);
                }
                executor.execute(new q2.n_2(cancelled, request, block, 0));
                // The tag is returned as soon as the task is handed to the executor, without
                // waiting for the block.
                return tag;
            }
        }
    }
}
