package app.db.dao;

public final class ResumeContinuation extends u6.c_2 {
    public Object result;
    public final RequestBuilder repository;
    public int label;
    public RequestBuilder owner;

    public ResumeContinuation(RequestBuilder requestBuilder, s6.d_2 continuation) {
        super(continuation);
        this.repository = requestBuilder;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // This sets only the top bit and keeps the lower bits. For example, label 1 becomes
        // 0x80000001, which is a negative int.
        this.label |= 0x80000000;
        return RequestBuilder.fetchWithRetry(this.repository, null, this);
    }
}
