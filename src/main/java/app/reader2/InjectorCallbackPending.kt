// Case 1 of InjectorCallback waits here for the AppCompat delegate's short-named helpers (androidx.appcompat.app.m_2,
// C0.f) to compile; it goes back when its caller comes in.
            case 1:
                {
                    androidx.appcompat.app.h host = activity;
                    androidx.appcompat.app.m_2 delegate = host.y();
                    // Order matters: delegate.a() runs before the "androidx:appcompat" call on the
                    // host, and delegate.d() after it.
                    delegate.a();
                    ((C0.f) host.e.d).c("androidx:appcompat");
                    delegate.d();
                    return;
                }
