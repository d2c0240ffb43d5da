package app.request;

import com.bumptech.glide.request.BaseRequestOptions;

/**
 * Binds the self type of {@link BaseRequestOptions} to this builder.
 */
public final class RequestBuilder<TranscodeType> extends BaseRequestOptions<RequestBuilder<TranscodeType>> {
    /**
     * Empty body: all behaviour comes from the base class.
     */
    ;
}
