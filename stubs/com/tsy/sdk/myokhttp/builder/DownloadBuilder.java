/* Replacement for the MyOkHttp library: DownloadBuilder, which the project creates but never runs. */
package com.tsy.sdk.myokhttp.builder;

import com.tsy.sdk.myokhttp.MyOkHttp;

public class DownloadBuilder extends OkHttpRequestBuilder<DownloadBuilder> {

    public DownloadBuilder(MyOkHttp myOkHttp) {
        super(myOkHttp);
    }
}
