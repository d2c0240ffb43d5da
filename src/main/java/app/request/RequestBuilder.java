package app.request;

/**
 * Binds the self type of {@link RequestOptionsBase} to this builder.
 */
public final class RequestBuilder<TranscodeType> extends RequestOptionsBase<RequestBuilder<TranscodeType>, TranscodeType> {
    /**
     * Empty body: all behaviour comes from the base class.
     */
    ;
}
