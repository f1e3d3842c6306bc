// Cases of InjectorCallback that wait for app/reader2/ReaderBaseActivity.java, ru/zenvavo/ui/reader/ReaderActivity.kt
// and the AppCompat delegate's short-named helpers (androidx.appcompat.app.m_2, C0.f) to compile; they go back when
// their callers come in. Back in InjectorCallback.java they need its imports
// ru.zenvavo.ui.reader.ReaderActivity and app.checker.AppChecker again.
            case 0:
                {
                    ReaderBaseActivity reader = (ReaderBaseActivity) activity;
                    // The injected flag makes injection run only once even if the callback fires
                    // again.
                    if (!reader.injected) {
                        reader.injected = true;
                        CacheRepository component = (CacheRepository) reader.x();
                        ((ReaderActivity) reader).appChecker = (AppChecker) ((AppComponentHolder) component).appComponent.appChecker.get();
                    }
                    return;
                }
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
