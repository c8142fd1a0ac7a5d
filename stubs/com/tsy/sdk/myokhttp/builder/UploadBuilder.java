/* Replacement for the MyOkHttp library: UploadBuilder, which the project creates but never runs. */
package com.tsy.sdk.myokhttp.builder;

import com.tsy.sdk.myokhttp.MyOkHttp;

public class UploadBuilder extends OkHttpRequestBuilder<UploadBuilder> {

    public UploadBuilder(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }
}
